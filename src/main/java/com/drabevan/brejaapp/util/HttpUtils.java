/*
 * Sends POST requests to the server and wraps each reply in a ResultCode, which holds either the
 * body text or a negative code. sendRequest posts URL-encoded form parameters through a new Apache
 * HttpClient from createHttpClient and executePost, then reads the body with readResponseBody.
 * uploadMultipart writes a multipart/form-data body by hand over an HttpURLConnection. Both return
 * the body only on status 200. uploadMultipart rethrows I/O errors unchecked through sneakyThrow
 * and turns only a failed body read into -1.
 */
package com.drabevan.brejaapp.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.drabevan.brejaapp.http.model.FileEntry;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.http.model.MultipartRequest;
import com.drabevan.brejaapp.http.model.ResultCode;

public class HttpUtils {
	
	// Result codes: -1 when the request or reading failed, -2 when the server answered with a non-200 status
	public static ResultCode sendRequest(HttpRequestData httpRequestData) {
		
		// The system property "brejaapp.server" (e.g. "http://127.0.0.1:8080") replaces the URL's scheme and host, keeping the path.
		String server = System.getProperty("brejaapp.server");
		HttpResponse response = executePost(server == null ? httpRequestData.getName() : server + httpRequestData.getName().replaceFirst("^[^:/]+://[^/]+", ""), httpRequestData.getParams());
		
		// A null response means executePost caught an exception, so control falls through to the
		// final -1 branch.
		if (response != null && response.getStatusLine().getStatusCode() == 200) {
			try {
				// A read error inside readResponseBody reaches the catch below, so a partly read
				// body never comes back as a result.
				String responseData = readResponseBody(response);
				return new ResultCode(responseData);
			} catch (Exception e) {
				e.printStackTrace();
				return new ResultCode(-1);
			}
		}
		else if (response != null && response.getStatusLine().getStatusCode() != 200) {
			return new ResultCode(-2);
		}
		else {
			return new ResultCode(-1);
		}
	}
	
	public static ResultCode uploadMultipart(MultipartRequest mpr) {
		
		final String LINE_END = "\r\n";
		final String BOUNDARY = "--";
		final String BOUNDARY_WORD = "*****++++++************++++++++++++";
		
		try {
			URL url = new URL(mpr.getName());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(200000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY_WORD);
			
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

			List<NameValuePair> paramsList = mpr.getParams();
			if (paramsList != null) {
				
				for (NameValuePair parameter : paramsList) {
					
					// Parameters are written before files. Each part opens with "--" plus the
					// boundary word named in the Content-Type header.
					outputStream.writeBytes(BOUNDARY + BOUNDARY_WORD + LINE_END);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + parameter.getName() + "\"" + LINE_END + LINE_END);
					// writeBytes keeps only the low byte of each char, so names must be ASCII; values
					// are sent as UTF-8.
					outputStream.write((parameter.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			
			List<FileEntry> filesList = mpr.getFiles();
			if (filesList != null) {
				
				for (FileEntry file : filesList) {
					
					outputStream.writeBytes(BOUNDARY + BOUNDARY_WORD + LINE_END);
					// File parts carry no Content-Type header. The blank line that follows ends
					// the part headers, and the raw bytes are written unchanged.
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + file.getName() + "\";filename=\"" + file.getFileName() + "\"" + LINE_END);
					outputStream.writeBytes(LINE_END);

					outputStream.write(file.getData());

					outputStream.writeBytes(LINE_END);
				}
			}
			// The closing delimiter adds a trailing "--". It is written even when both lists are
			// null, which leaves a body made of this line alone.
			outputStream.writeBytes(BOUNDARY + BOUNDARY_WORD + BOUNDARY + LINE_END);
			
			outputStream.flush();
			// The body must be complete and closed before getResponseCode, which finishes the
			// request and waits for the status.
			outputStream.close();
			
			if(conn != null && conn.getResponseCode() == 200) {
				// Failures while reading a 200 body are caught here and give -1; they never reach
				// the outer IOException handler.
				try {
					
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					
					int n = -1;
					
					byte[] reader = new byte[1024];
					while((n = in.read(reader)) != -1){
						buffer.write(reader, 0, n);
					}
					
					// The whole body is decoded at once, so no character is split between reads.
					String response = buffer.toString("UTF-8");
					return new ResultCode(response);
					
				} catch (Exception e) {
					e.printStackTrace();
					return new ResultCode(-1);
				}
			}
			else if (conn != null && conn.getResponseCode() != 200) {
				return new ResultCode(-2);
			}
			else {
				return new ResultCode(-1);
			}
		} catch (IOException e) {
			// I/O failures are passed on to the caller unchecked
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Appends "\n" after every line, so a body "a\r\nb" comes back as "a\nb\n". An error from
	 * close is only printed, so it never replaces a read error that was already thrown.
	 */
	private static String readResponseBody(HttpResponse response) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		StringBuilder builder = new StringBuilder();
		try {
			for (String line = ""; (line = reader.readLine()) != null;) {
			    builder.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally{
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}
	
	/**
	 * Any exception, whether from encoding the parameters or from executing the request, is
	 * printed and leaves null as the result.
	 */
	private static HttpResponse executePost(String name, List<NameValuePair> params) {
		
		HttpResponse response = null;
		HttpClient httpClient = createHttpClient();
		HttpPost postMethod = new HttpPost(name);
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			response = httpClient.execute(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * A new client is built on every call, with 200 s allowed to connect and 150 s to wait for
	 * data.
	 */
	private static HttpClient createHttpClient() {
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 200000);
		HttpConnectionParams.setSoTimeout(httpParameters, 150000);
		
		HttpClient client = new DefaultHttpClient(httpParameters);
		
		return client;
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception object is thrown unchanged. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
