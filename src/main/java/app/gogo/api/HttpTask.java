package app.gogo.api;

import android.os.AsyncTask;

import c.d.a.b.s.b_2;
import c.d.a.c.f_2;
import c.d.a.c.h_2;
import c.d.a.c.r;

import com.garsator.android.bean.Response;

import g.a0;
import g.e0;
import g.f0.c_2;
import g.n;
import g.p;
import g.s;
import g.t;
import g.u;
import g.w;
import g.x;
import g.z;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HttpTask<T> extends AsyncTask {

	public Object data;
	public Callback callback;
	public Exception exception;
	public String method;
	public r config;
	public String url;
	public int timeout;
	public HashMap<String, String> params;
	public HashMap<String, String> headers;
	public b_2<Response<T>> converter;
	public boolean isPost;

	static {
		Long.toString(System.currentTimeMillis());
	}

	public HttpTask(String url, boolean isPost) {
		r mapper = new r(null, null, null);
		config = mapper;
		// clear FAIL_ON_UNKNOWN_PROPERTIES in the mapper's deserialization config
		h_2 feature = h_2.FAIL_ON_UNKNOWN_PROPERTIES;
		f_2 deserializationConfig = mapper.n_2;
		int features = deserializationConfig.u;
		int newFeatures = features & ~feature.h;
		mapper.n_2 = newFeatures != features
				? new f_2(deserializationConfig, deserializationConfig.g, newFeatures, deserializationConfig.v,
						deserializationConfig.w, deserializationConfig.x, deserializationConfig.y)
				: deserializationConfig;
		this.timeout = 10000;
		this.params = new HashMap();
		this.headers = new HashMap();
		this.url = url;
		this.isPost = isPost;

	}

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


	public void execute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public Object doInBackground(Object[] object) {
		Response<T> convertedData = null;

		try {
			if (!this.isPost)
				this.url = appendParams(this.url, this.params);
			u.b_2 clientBuilder = new u.b_2();
			// a TLS 1.2 spec with selected cipher suites, plus the cleartext spec
			g.h_2[] connectionSpecs = new g.h_2[2];
			g.h_2.a specBuilder = new g.h_2.a(g.h_2.g_4);
			specBuilder.f(e0.TLS_1_2);
			specBuilder.c(g.f_2.l, g.f_2.n, g.f_2.i);
			connectionSpecs[0] = new g.h_2(specBuilder);
			connectionSpecs[1] = g.h_2.h;
			clientBuilder.c = c_2.o(Arrays.asList(connectionSpecs));
			long timeoutMillis = this.timeout;
			TimeUnit unit = TimeUnit.MILLISECONDS;
			clientBuilder.s = c_2.c("timeout", timeoutMillis, unit);
			clientBuilder.t = c_2.c("timeout", 60000L, unit);
			clientBuilder.r = false;
			u client = new u(clientBuilder);
			x.a requestBuilder = new x.a();
			requestBuilder.d(this.url);

			g.c_2 cache = g.c_2.n;
			String path = cache.toString();
			if (path.isEmpty()) {
				requestBuilder.c_4.b("Cache-Control");
			} else {
				requestBuilder.b("Cache-Control", path);
			}



			for (String key : this.headers.keySet()) {
				String value = this.headers.get(key);
				p.a headerBuilder = requestBuilder.c_4;
				Objects.requireNonNull(headerBuilder);
				p.a(key);
				p.b(value, key);
				headerBuilder.a.add(key);
				headerBuilder.a.add(value.trim());

			}
			if (this.method != null) {
				if ("delete".equals(this.method)) {
					requestBuilder.c("DELETE", c_2.d);
				}
			} else {
			if (this.isPost) {
				 z body;
				if (this.data != null) {
					Pattern pattern = s.d;
					s mediaType = null;
					try {
						mediaType = s.a("application/json; charset=utf-8");
					} catch (IllegalArgumentException e) {
						// an unparsable media type stays null
					}
					body = z.c(mediaType, config.g(this.data).getBytes(Charset.forName("UTF-8")));
				} else {
					t.a formBody = new t.a();
					formBody.b(t.f);
					for (String key : this.params.keySet()) {
						formBody.a(key, this.params.get(key));
					}
					if (formBody.c.isEmpty()) {
						throw new IllegalStateException("Multipart body must have at least one part.");
					}
					body = new t(formBody.a, formBody.b, formBody.c);
				}
				requestBuilder.c("POST", body);

			}
			}
			x request = requestBuilder.a();
			w call = new w(client, request, false);
			call.j = ((n) client.l_2).a;
			a0 httpResponse = call.a();

			BufferedReader reader;

			if (200 <= httpResponse.i && httpResponse.i <= 299) {
				reader = new BufferedReader(new InputStreamReader(httpResponse.m.k().U()));
			} else {
				reader = new BufferedReader(new InputStreamReader(httpResponse.m.k().U()));
			}

			// Read the result
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}

			String finalResult = result.toString();
			finalResult.toString();


			convertedData = (Response<T>) this.config.f(finalResult,this.converter);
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
			if(o != null && this.exception == null)
				callback.onResponse(this, (Response) o);
			else {
				this.exception.printStackTrace();
				callback.onError(this, this.exception);
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		callback.onStart(this);
	}

	public interface Callback<T> {

		void onError(HttpTask task, Exception e);

		void onResponse(HttpTask task, Response<T> response);

		void onStart(HttpTask task);

		void onSuccess(HttpTask task, a0 response, Response<T> convertedData);


	}
}
