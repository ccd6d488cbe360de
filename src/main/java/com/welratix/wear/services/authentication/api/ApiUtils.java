/*
 * Builds Retrofit instances over an OkHttp client with 30-second connect, write and read timeouts
 * and a fixed interceptor order. First comes an Accept: application/json header, then the caller's
 * interceptors in the order given, then an HTTP logger. The system property welratix.api.url, when
 * set, replaces the base URL passed in, and JSON bodies are converted with a default Gson
 * instance.
 */
package com.welratix.wear.services.authentication.api;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

  /**
   * NONE makes the logging interceptor pass requests through without logging anything.
   */
  private static final HttpLoggingInterceptor.Level RETROFIT_LOG_LEVEL =
      HttpLoggingInterceptor.Level.NONE;

  private static OkHttpClient.Builder okHttpClientBuilder(Interceptor... interceptors) {
    OkHttpClient.Builder okHttpBuilder =
        new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor("Accept", "application/json"));

    // These are added after the header interceptor, so each one already sees the Accept header,
    // and before the logger, so anything they change is what it would log.
    for (Interceptor interceptor : interceptors) {
      okHttpBuilder.addInterceptor(interceptor);
    }
    okHttpBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(RETROFIT_LOG_LEVEL));

    return okHttpBuilder;
  }

  public static Retrofit buildRetrofit(String baseUrl, Interceptor... interceptors) {

    return new Retrofit.Builder()
        .client(okHttpClientBuilder(interceptors).build())
        .baseUrl(System.getProperty("welratix.api.url", baseUrl))
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
        .build();
  }

  private static class HeaderInterceptor implements Interceptor {

    private final String headerName;
    private final String headerValue;

    public HeaderInterceptor(String headerName, String headerValue) {
      this.headerName = headerName;
      this.headerValue = headerValue;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request original = chain.request();
      Request.Builder builder =
          original.newBuilder().addHeader(this.headerName, this.headerValue);
      Request request = builder.build();
      return chain.proceed(request);
    }
  }
}
