/*
 * Holds one index entry as six strings: title, image, info, all, oneRMB and author. They are set
 * either together through the full constructor or one at a time through setters after the
 * no-argument constructor, and each has a getter.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

public class IndexBookBean {
    private String title;
    private String image;
    private String info;
    private String all;
    private String oneRMB;
    private String author;

    public IndexBookBean(String title, String image, String info, String all, String oneRMB, String author) {
        this.title = title;
        this.image = image;
        this.info = info;
        this.all = all;
        this.oneRMB = oneRMB;
        this.author = author;
    }

    /**
     * Leaves every field null until its setter is called, so the getter for any field not yet set
     * returns null. This constructor supports code that builds the object field by field.
     */
    public IndexBookBean() {

    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getAll() {
        return all;
    }

    public String getAuthor() {
        return author;
    }

    public String getOneRMB() {
        return oneRMB;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public void setOneRMB(String oneRMB) {
        this.oneRMB = oneRMB;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
