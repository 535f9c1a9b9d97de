/*
 * Base for tasks that fetch text over HTTP through one Apache client shared by all instances.
 * request builds a GET or POST from a RequestSpec and, depending on cacheMode, reads or writes a
 * file cache keyed by the hash of the final GET url. executeRequest reports offline, timeout and
 * non-200 cases to the listener as text messages and returns null for them. Body-read and encoding
 * errors are rethrown unchecked, so Task.run reports them as errors.
 */
package com.evtanix.sat.task.http;

import android.content.Context;
import android.net.Uri;

import com.evtanix.sat.SatApplication;
import com.evtanix.sat.task.Task;
import com.evtanix.sat.util.FileCache;
import com.evtanix.sat.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.wbtech.ums.util.HashUtil;

public abstract class HttpTask extends Task {
	
	/**
	 * The first constructor call builds this client, and every later HttpTask reuses it with its
	 * pooled connection manager.
	 */
	private static DefaultHttpClient httpClient;
	
	public HttpTask(int requestCode) {
		super(requestCode);
		getHttpClient();
	}
	
	/**
	 * Returns null for a null spec or for a method code other than GET or POST.
	 */
	protected final String request(RequestSpec spec) {
		String ret = null;
		if (spec == null) {
			return ret;
		}
		if (spec.method == RequestSpec.GET) {
			StringBuilder sb = new StringBuilder();
			sb.append(spec.url);
			if (spec.params != null) {
				sb.append("?");
				for (Iterator iter = spec.params.keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					sb.append(Uri.encode(key));
					sb.append("=");
					sb.append(Uri.encode((String)spec.params.get(key)));sb.append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			// Keys and values are percent-encoded above; in the base url only spaces are escaped.
			String url = sb.toString().replace(" ", "%20");
			HttpGet httpGet = new HttpGet(url);
			Context context = SatApplication.getInstance();
			byte[] buf = null;
			String file;
			// Cache reads before the request happen only in USE_CACHE_ONLY (app cache directory)
			// and USE_FILE_CACHE_ONLY (FileCache store). A hit returns without any network call,
			// and a miss still goes online.
			if(spec.cacheMode == spec.USE_CACHE_ONLY){
				file = HashUtil.hash(url);
				buf = FileCache.readCacheBytes(context, file);
			}
			else if(spec.cacheMode == spec.USE_FILE_CACHE_ONLY){
				file = HashUtil.hash(url);
				buf = FileCache.readFileBytes(file);
			}
			if (buf != null){
				ret = new String(buf);
				return ret;
			}
			ret = executeRequest(httpGet);
			// A successful body is stored under the same url hash, so a later read in the matching
			// mode finds it.
			if(ret != null){
				String cacheFileName = HashUtil.hash(url);
				if(spec.cacheMode == spec.USE_FILE_CACHE_ONLY) {
					FileCache.writeFile(cacheFileName, ret.getBytes());
					return ret;
				}
				// all other modes keep the response in the app cache directory
				byte[] b = ret.getBytes();
		        if (context == null || cacheFileName == null || cacheFileName.equals(""))
		            return ret;
		        File cacheDirectory = context.getCacheDir();
		        File cache = new File(cacheDirectory, cacheFileName);
		        // The old file is deleted so the new body replaces it. Write errors are only
		        // printed, and the fetched body is still returned.
		        if(cache.exists())
		            cache.delete();
		        FileOutputStream os = null;
		        try
		        {
		            os = new FileOutputStream(cache);
		            os.write(b);
		            os.flush();
		        }
		        catch (FileNotFoundException e)
		        {
		            e.printStackTrace();
		        }
		        catch (IOException e)
		        {
		            e.printStackTrace();
		        }
		        finally
		        {
		            if (os != null)
		                try
		                {
		                    os.close();
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
		        }
			}else if(spec.cacheMode == spec.USE_ONLINE_FIRST){
				// the request failed, fall back to the app cache directory written on success above
				file = HashUtil.hash(url);
				buf = FileCache.readCacheBytes(context, file);
				if(buf != null)
					ret = new String(buf);
			}
		} else if (spec.method == RequestSpec.POST) {
			// POST parameters go into a url-encoded form body, and POST responses are never
			// cached.
			HttpPost httpPost = new HttpPost(spec.url);
			if (spec.params != null) {
				Map params = spec.params;
				List nvps = new ArrayList();
				for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					nvps.add(new BasicNameValuePair(key, (String)params.get(key)));
				}
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps));
				} catch (UnsupportedEncodingException e) {
					// The encoding error reaches Task.run's catch unchanged.
					throw HttpTask.<RuntimeException>rethrow(e);
				}
			}
			ret = executeRequest(httpPost);
		}
		return ret;
	}

	private String executeRequest(HttpUriRequest httpMethod) {
		String ret = null;
		Context app = SatApplication.getInstance();
		// When offline, the caller gets a text message and null without any network attempt.
		if (NetworkUtil.isNetworkAvailable(app) == false) {
			deliverMessage("联网失败，请检查网络");
			return ret;
		}
		HttpResponse httpResp = null;
		try {
			httpResp = httpClient.execute(httpMethod);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			deliverMessage("请求超时");
			return ret;
		}
		if (httpResp != null) {
			int statusCode = httpResp.getStatusLine().getStatusCode();
			// Only status 200 counts as success; any other code yields null and an error text.
			if (statusCode == 200) {
				try {
					// A failure while reading the body propagates as an error instead of a null
					// return.
					ret = EntityUtils.toString(httpResp.getEntity(), "utf-8");
				} catch (IOException e) {
					throw HttpTask.<RuntimeException>rethrow(e);
				}
			} else {
				// The body is read off so the pooled connection goes back to the pool.
				try {
					if (httpResp.getEntity() != null) {
						httpResp.getEntity().consumeContent();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				deliverMessage("服务器异常!");
			}

		}
		return ret;
	}
	
	private static DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			// A 20-second connect timeout and a 20-second read timeout; hitting either lands in
			// the IOException branch above.
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			ClientConnectionManager httpConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(httpConnectionManager, params);
		}
		return httpClient;
	}

	// Lets a checked exception pass up to run() without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception is thrown as is. The
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
