/*
 * Runs one HTTP request on the AsyncTask thread pool and parses the JSON reply into a Response
 * using Jackson and the converter type reference. Callers set the URL, params, headers, data or
 * method, converter and callback before calling execute. doInBackground builds and sends the
 * request, reads the body and parses it, and stores any exception in the exception field.
 * onPostExecute then calls onResponse or onError, while onSuccess runs earlier on the background
 * thread right after parsing.
 */
package app.gogo.api;

import android.os.AsyncTask;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.garsator.android.bean.Response;

import okhttp3.CacheControl;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HttpTask<T> extends AsyncTask {

	public Object data;
	public Callback callback;
	public Exception exception;
	public String method;
	public ObjectMapper config;
	public String url;
	public int timeout;
	public HashMap<String, String> params;
	public HashMap<String, String> headers;
	public TypeReference<Response<T>> converter;
	public boolean isPost;

	static {
		Long.toString(System.currentTimeMillis());
	}

	/**
	 * Unknown JSON properties are ignored during parsing, and the connect timeout defaults to
	 * 10000 ms.
	 */
	public HttpTask(String url, boolean isPost) {
		ObjectMapper mapper = new ObjectMapper();
		config = mapper;
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		this.timeout = 10000;
		this.params = new HashMap();
		this.headers = new HashMap();
		this.url = url;
		this.isPost = isPost;

	}

	/**
	 * Appends each param as key=value, URL-encoding only the value as UTF-8, and starts with '?'
	 * or, if the URL already has a query, with '&'. For example, "path?a=1" with {b: "x y"}
	 * becomes "path?a=1&b=x+y". A null or empty map returns the URL unchanged, and pair order
	 * follows the HashMap.
	 */
	public static String appendParams(String url,
	                           HashMap<String, String> params) throws UnsupportedEncodingException {
		if (params != null && params.size() > 0) {
			StringBuilder builder = new StringBuilder(url);
			if (!url.contains("?")) {
				builder.append('?');
			} else {
				builder.append("&");
			}
			boolean first = true;
			for (String key : params.keySet()) {
				if (!first) {
					builder.append("&");
				}
				first = false;
				builder.append(key);
				builder.append("=");
				builder.append(URLEncoder.encode(params.get(key), "UTF-8"));
			}
			url = builder.toString();
		}
		return url;
	}


	public void setData(Object data) {
		this.data = data;
	}

	public void setConverter(TypeReference converter) {
		this.converter = converter;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void execute() {
		// Uses the shared thread pool rather than the serial default, so several tasks can run at
		// once.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public Object doInBackground(Object[] object) {
		Response<T> convertedData = null;

		try {
			if (!this.isPost)
				this.url = appendParams(this.url, this.params);
			// a TLS 1.2 spec, plus the cleartext spec
			ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
			// A new client is built for each request, with the connect timeout taken from timeout,
			// a 60-second read timeout and no retry after a connection failure.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectionSpecs(Arrays.asList(tlsSpec, ConnectionSpec.CLEARTEXT))
					.connectTimeout(this.timeout, TimeUnit.MILLISECONDS)
					.readTimeout(60000L, TimeUnit.MILLISECONDS)
					.retryOnConnectionFailure(false)
					.build();
			// FORCE_NETWORK makes OkHttp skip any HTTP cache and always contact the server.
			Request.Builder requestBuilder = new Request.Builder().url(this.url).cacheControl(CacheControl.FORCE_NETWORK);

			for (String key : this.headers.keySet()) {
				requestBuilder.addHeader(key, this.headers.get(key).trim());
			}
			// A non-null method takes priority over isPost: "delete" sends a DELETE, and any other
			// value leaves a GET with no body.
			if (this.method != null) {
				if ("delete".equals(this.method)) {
					requestBuilder.delete();
				}
			} else {
			if (this.isPost) {
				 RequestBody body;
				// When data is set it is sent as UTF-8 JSON and the params are not sent; otherwise
				// the params become multipart form fields.
				if (this.data != null) {
					MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
					body = RequestBody.create(mediaType, config.writeValueAsString(this.data).getBytes(Charset.forName("UTF-8")));
				} else {
					MultipartBody.Builder formBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
					for (String key : this.params.keySet()) {
						formBody.addFormDataPart(key, this.params.get(key));
					}
					body = formBody.build();
				}
				requestBuilder.post(body);

			}
			}
			okhttp3.Response httpResponse = client.newCall(requestBuilder.build()).execute();

			BufferedReader reader;

			if (200 <= httpResponse.code() && httpResponse.code() <= 299) {
				reader = new BufferedReader(new InputStreamReader(httpResponse.body().byteStream()));
			} else {
				reader = new BufferedReader(new InputStreamReader(httpResponse.body().byteStream()));
			}

			// Read the result
			StringBuilder result = new StringBuilder();
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
			} finally {
				httpResponse.close();
			}

			String finalResult = result.toString();


			// Bodies of non-2xx replies are parsed the same way. Any network or parse error goes
			// to the catch and leaves the result null.
			convertedData = (Response<T>) this.config.readValue(finalResult,this.converter);
			if (this.callback != null) {
				this.callback.onSuccess(this, httpResponse,convertedData);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			this.exception = exception;
		}
		return convertedData;
	}

	@Override
	public void onPostExecute(Object o) {
		super.onPostExecute(o);

		if(callback != null) {
			// onResponse needs both a non-null result and no stored exception. Otherwise onError
			// runs, with a null exception when parsing produced null.
			if(o != null && this.exception == null)
				callback.onResponse(this, (Response) o);
			else {
				if (this.exception != null)
					this.exception.printStackTrace();
				callback.onError(this, this.exception);
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// A callback must be set before execute, since onStart is called on it here.
		callback.onStart(this);
	}

	public interface Callback<T> {

		void onError(HttpTask task, Exception e);

		void onResponse(HttpTask task, Response<T> response);

		void onStart(HttpTask task);

		void onSuccess(HttpTask task, okhttp3.Response response, Response<T> convertedData);


	}
}
