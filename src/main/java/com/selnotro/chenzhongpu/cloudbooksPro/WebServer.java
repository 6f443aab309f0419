/*
 * Answers every HTTP request on the chosen port with either the selected local book file or a
 * small HTML page. It reads WebUtil.localContent, localFileName and webContent on each request, so
 * changes to those static fields apply to the next request without restarting the server.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WebServer extends NanoHTTPD {
	

	public WebServer(int port) {
		super(port);
	}

	public WebServer(String hostname,int port) {
		super(hostname,port);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String userAgent = session.getHeaders().get("user-agent");

		Response response;


		// Any path containing "kindle" downloads the book. An empty path setting gives a notice
		// page, and an unreadable file gives a 404.
		if (session.getUri().contains("kindle")) {
			if (WebUtil.localContent.equals("")) {
				response = newFixedLengthResponse("<html><body><h1>No Local Book Selected.</h1></body></html>");
			} else {

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(WebUtil.localContent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "<html><body><h1>Local Book Not Found.</h1></body></html>");
				}
				// The type defaults to Mobipocket unless the name ends in ".epub" or ".azw". The
				// file is streamed in chunks so its length need not be known, and
				// Content-Disposition makes the client save it under localFileName.
				String mime = "application/x-mobipocket-ebook";
				if (WebUtil.localContent.endsWith(".epub")) {
					mime = "application/epub+zip";
				} else if (WebUtil.localContent.endsWith(".azw")) {
					mime = "application/vnd.amazon.ebook";
				}
				response = newChunkedResponse(Response.Status.OK, mime, fis);
				response.addHeader("Content-Disposition", "attachment; filename=\"" + WebUtil.localFileName + "\"");
			}
		} else {
			String msg;
			// Other paths get the status page with webContent only for Kindle, iPhone or iPad user
			// agents. A missing header or any other agent gets the unsupported-device page.
			if(userAgent != null && (userAgent.contains("Kindle") || userAgent.contains("iPhone") || userAgent.contains("iPad"))) {
				String half1 = "<!DOCTYPE html>\n" +
		"<html lang=\"en\">\n" +
		"    <head>\n" +
		"        <meta charset=\"UTF-8\">\n" + 
		"        <meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=0\">\n" + 
		"        <title>Kindle推送页面</title>\n" +
		"        <link rel=\"stylesheet\" href=\"https://res.wx.qq.com/open/libs/weui/1.1.2/weui.min.css\"/>\n" + 
		"    </head>\n" +
		"    <body> <h1 \"margin-top: 40px\">这里是书云Pro局域网服务页面</h1>\n" + "    <h1 style=\"margin-top: 40px\">";
		String half2 = "    </h1>\n    </body>\n</html>"; 
				msg = half1 + WebUtil.webContent + half2;
			}else{
				msg = "<!DOCTYPE html>\n" +
		"<html>\n" +
		"    <head>\n" +
		"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" + 
		"        <title>书云-局域网</title>\n" +
		"    </head>\n" +
		"<body>\n" +
		"抱歉，目前仅支持使用Kindle、iPhone和iPad设备打开！\n" + "</body>\n</html>";
			}
			response = newFixedLengthResponse(msg);
		}

		return response;


	}
	
}
