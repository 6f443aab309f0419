/*
 * Binds a list of BookBean entries to book cards in a RecyclerView and turns a tap on a card into
 * an action menu. onCreateViewHolder inflates a card and caches its views in a ViewHolder.
 * onBindViewHolder fills those views from the bean at that position and attaches a click listener
 * that opens a bottom DialogPlus list. The chosen row opens DoubanActivity, offers download tools,
 * copies the mega link, or writes a push snippet into WebUtil.webContent. The three rows after the
 * first also require WebUtil.isValideProLocal to pass.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {

    /**
     * The caller's list is used directly, not copied. getItemCount and onBindViewHolder both index
     * into it, so positions must stay within its current size.
     */
    private List<BookBean> mDataset;

    /**
     * Looks up the card's child views once at creation, so binding only sets their content. view
     * keeps the card root, which is used for the click listener, as the Snackbar anchor and as the
     * Context source.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView bookCoverIv;
        public TextView bookTitleTv;
        public TextView bookInfoTv;
        public ImageView bookTypeIv;
        public ViewHolder(View v) {
            super(v);
            view = v;
            bookCoverIv = (ImageView) v.findViewById(R.id.book_cover);
            bookTitleTv = (TextView) v.findViewById(R.id.book_title);
            bookInfoTv = (TextView) v.findViewById(R.id.book_info);
            bookTypeIv = (ImageView) v.findViewById(R.id.book_type);
        }
    }

    public BooksAdapter(List<BookBean> books) {
        mDataset = books;
    }

    @Override
    public BooksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the card itself while the
        // parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // bookBean and holder are final because the anonymous listeners below capture them.
        final BookBean bookBean = mDataset.get(position);
        holder.bookTitleTv.setText(bookBean.getBookTitle());
        holder.bookInfoTv.setText(bookBean.getBookInfo());
        // Format code 0 gives the mobi icon, 1 gives the pdf icon, and any other value gives the
        // epub icon, so a code of 2 or 5 both show epub.
        if (bookBean.getBookType() == 0) {
            holder.bookTypeIv.setImageResource(R.drawable.mobi);
        } else if (bookBean.getBookType() == 1) {
            holder.bookTypeIv.setImageResource(R.drawable.pdf);
        } else {
            holder.bookTypeIv.setImageResource(R.drawable.epub);
        }
        // getBookCoverUrl holds either one of three known keys, which map to bundled drawables
        // with no network call, or a URL to fetch. A null value would throw on equals here.
        if (bookBean.getBookCoverUrl().equals("tolive")) {
            holder.bookCoverIv.setImageResource(R.drawable.tolive);
        } else if (bookBean.getBookCoverUrl().equals("cplusprime")) {
            holder.bookCoverIv.setImageResource(R.drawable.cplusprime);
        } else if (bookBean.getBookCoverUrl().equals("light")) {
            holder.bookCoverIv.setImageResource(R.drawable.light);
        } else {
            // Remote covers are fetched through Volley. Max width and height of 0 ask for the
            // image without downscaling, and on failure the errorbook drawable is shown instead.
            ImageRequest request = new ImageRequest(bookBean.getBookCoverUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        holder.bookCoverIv.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            holder.bookCoverIv.setImageResource(R.drawable.errorbook);
                        }
                    });
            // The request goes through the queue returned by SingletonQueue.getInstance for the
            // card's Context.
            SingletonQueue.getInstance(holder.view.getContext()).addToRequestQueue(request);
        }

        // A new listener is set on every bind and replaces the one from the card's previous
        // position, so the dialog always acts on the bean now bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPlus dialog = DialogPlus.newDialog(v.getContext())
                        .setAdapter(new DialogAdapter(v.getContext()))
                        .setContentHolder(new ListHolder())
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // Position 0 opens the douban page, 1 offers downloads, 2 copies
                                // the mega link and 3 pushes the book. Any other position only
                                // closes the dialog.
                                switch (position) {
                                    case 0:
                                        // Any exception from starting DoubanActivity is shown as
                                        // text in a long Snackbar instead of escaping the click
                                        // handler.
                                        try {
                                            Intent intent = new Intent(holder.view.getContext(), DoubanActivity.class);
                                            // DoubanActivity reads this value under the same
                                            // "doubanlink" key and shows its fallback page if the
                                            // value is null or empty.
                                            intent.putExtra("doubanlink", bookBean.getDoubanUrl());
                                            holder.view.getContext().startActivity(intent);
                                        } catch (Exception e) {
                                            Snackbar.make(holder.view, e.toString(), Snackbar.LENGTH_LONG).show();
                                        }
                                        break;
                                    case 1:
                                        // Downloading needs the local Pro check to pass; otherwise
                                        // only a prompt asking the user to log in to a Pro account
                                        // is shown.
                                        if (!WebUtil.isValideProLocal(holder.view.getContext())) {
                                            Snackbar.make(holder.view, "请先登录Pro账号", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            new MaterialDialog.Builder(holder.view.getContext())
                                                    .title("请选择下载书籍工具")
                                                    .items("系统下载", "Advanced Download Manager", "Advanced Download Manager Pro")
                                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                                        @Override
                                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                            // which follows the three listed items. 0 sends
                                                            // getQiniuUrl to any app that handles ACTION_VIEW,
                                                            // while 1 and 2 send the same URL to the com.dv.adm
                                                            // and com.dv.adm.pay packages, but only after
                                                            // confirming that package is installed.
                                                            if (which == 0) {
                                                                //system download
                                                                String url = bookBean.getQiniuUrl();
                                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                                i.setData(Uri.parse(url));
                                                                holder.view.getContext().startActivity(i);
                                                            } else if (which == 1) {
                                                                //call ADM
                                                                if (WebUtil.isPackageInstalled("com.dv.adm", holder.view.getContext().getPackageManager())) {
                                                                    Intent admIntent = new Intent();
                                                                    admIntent.setPackage("com.dv.adm");
                                                                    admIntent.setData(Uri.parse(bookBean.getQiniuUrl()));
                                                                    holder.view.getContext().startActivity(admIntent);
                                                                } else {
                                                                    Snackbar.make(holder.view, "请确保ADM服务已经安装并启动",  Snackbar.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                //call ADM Pro
                                                                if (WebUtil.isPackageInstalled("com.dv.adm.pay", holder.view.getContext().getPackageManager())) {
                                                                    Intent admProIntent = new Intent();
                                                                    admProIntent.setPackage("com.dv.adm.pay");
                                                                    admProIntent.setData(Uri.parse(bookBean.getQiniuUrl()));
                                                                    holder.view.getContext().startActivity(admProIntent);
                                                                } else {
                                                                    Snackbar.make(holder.view, "请确保ADM Pro服务已经安装并启动",  Snackbar.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        }
                                        break;
                                    case 2:
                                        if (!WebUtil.isValideProLocal(holder.view.getContext())) {
                                            Snackbar.make(holder.view, "请先登录Pro账号", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            // The mega link is copied to the clipboard rather than
                                            // opened; "Book Link" is only the clip's label.
                                            ClipboardManager clipboard = (ClipboardManager) holder.view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("Book Link", bookBean.getMegaUrl());
                                            clipboard.setPrimaryClip(clip);
                                            Snackbar.make(holder.view, "下载链接已经复制到剪贴板", Snackbar.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 3:
                                        // Pushing is refused for format code 1 (pdf), and only
                                        // codes other than 1 go on to the Pro check.
                                        if (bookBean.getBookType() == 1) {
                                            Snackbar.make(holder.view, "目前推送仅对mobi或epub格式有效", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            if (WebUtil.isValideProLocal(holder.view.getContext())) {
                                                String title = bookBean.getBookTitle();
                                                String url = bookBean.getQiniuUrl();
                                                // Overwrites the shared WebUtil.webContent with a
                                                // title paragraph and a confirm link to getQiniuUrl,
                                                // so only the most recently pushed book is kept
                                                // there.
                                                WebUtil.webContent = "<p>《" + title + "》</p> <a class='weui-btn weui-btn_primary' href='" + url + "'>确认推送</a>";
                                                Snackbar.make(holder.view, "发布成功，请在Kindle或iPhone等设备上刷新网页（Kindle对应mobi格式，iPhone等对应epub格式）", Snackbar.LENGTH_LONG).show();
                                            } else {
                                                Snackbar.make(holder.view, "请先登录Pro账号", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                        break;
                                }
                                // Every position closes this list after its action. The download
                                // chooser opened for position 1 is a separate dialog and stays on
                                // screen.
                                dialog.dismiss();
                            }
                        })
                        .setExpanded(false)
                        .create();
                dialog.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so the count follows whatever mDataset holds at that
        // moment.
        return mDataset.size();
    }
}
