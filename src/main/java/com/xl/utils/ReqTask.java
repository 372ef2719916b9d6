/*
 * Each instance describes one request. Calling execute encodes the params, runs the HTTP exchange
 * on a shared pool thread, and posts the body to the delegate through a main-looper Handler.
 * Calling execute again repeats the request with the same fields.
 */
package com.xl.utils;

import android.os.Handler;
import android.os.Looper;

import com.xl.util.Func;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the params as a form to url off the main thread, then hands the reply body to the
 * delegate on the main thread. A failed request hands on "" so that callers see bad JSON.
 */
public class ReqTask
{
	/**
	 * One cached pool serves every request. It reuses idle threads and adds threads when all are
	 * busy.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	
	public static interface Delegate
	{
		public void execute(String jsonObject);
	}
	
	private Delegate delegate;
	private Map<String, String> params;
	private String url;
	private String method;
	
	public ReqTask(Delegate delegate, Map<String, String> params, String url, String method)
	{
		this.delegate = delegate;
		this.params = params;
		this.url = url;
		this.method = method;
	}
	
	public void execute()
	{
		// The Handler is bound to the main looper, whichever thread calls execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final String body = request();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						delegate.execute(body);
					}
				});
			}
		});
	}
	
	private String request()
	{
		HttpURLConnection conn = null;
		try
		{
			StringBuilder form = new StringBuilder();
			// With null or empty params the form is empty. A POST then sends an empty body, and
			// any other method keeps the url unchanged.
			if(params != null)
			{
				for(Map.Entry<String, String> e : params.entrySet())
				{
					if(form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=');
					// A null value still writes its key, giving "key=".
					if(e.getValue() != null)
						form.append(URLEncoder.encode(e.getValue(), "utf-8"));
				}
			}
			String target = url;
			// Non-POST methods carry the form in the query. For example, "u?x=1" with k=v becomes
			// "u?x=1&k=v", and a url with no "?" gets one.
			if(!method.equals("POST") && form.length() > 0)
				target += (url.indexOf('?') < 0 ? "?" : "&") + form;
			conn = (HttpURLConnection)new URL(target).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if(method.equals("POST"))
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				try
				{
					out.write(form.toString().getBytes("utf-8"));
				}
				finally
				{
					out.close();
				}
			}
			// Status 400 or above reads the error stream, so the server's error body reaches the
			// delegate. A null error stream yields "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			try
			{
				while(in != null && (n = in.read(b)) > 0)
					buf.write(b, 0, n);
			}
			finally
			{
				if(in != null)
					in.close();
			}
			return buf.toString("utf-8");
		}
		catch(Exception e)
		{
			Func.log("ReqTask.request", url + " " + e);
			// Any exception, including a timeout, is logged with the url and yields "".
			return "";
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}
}
