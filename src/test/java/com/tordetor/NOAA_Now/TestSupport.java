package com.tordetor.NOAA_Now;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

// Test helpers: list rows as the adapter binds them, and the app's fixed hosts served from this machine.
final class TestSupport {
    private TestSupport() {
    }

    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = adapter(list);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(list, i);
            texts.add(((android.widget.TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    // Binds row `position` as the list would and clicks it; false when the row takes no clicks.
    static boolean click(RecyclerView list, int position) {
        return bind(list, position).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(RecyclerView list) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
    }

    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = adapter(list);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Serves `bodies` (request path, with its query, -> body; unknown paths get 404) and points the app's
     * shared OkHttpClient at this server, whatever host a URL names. The original host is kept in the
     * header X-Host.
     */
    static MockWebServer serve(Map<String, String> bodies) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = bodies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        HttpUrl base = server.url("/");
        OkHttpClient client = NOAANowApp.getInstance().getOkhttpClient().newBuilder()
                .addInterceptor(chain -> {
                    HttpUrl url = chain.request().url();
                    HttpUrl local = url.newBuilder().scheme("http").host(base.host()).port(base.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(local).header("X-Host", url.host()).build());
                }).build();
        Field field = NOAANowApp.class.getDeclaredField("okhttpClient");
        field.setAccessible(true);
        field.set(NOAANowApp.getInstance(), client);
        return server;
    }

    // Runs the main looper until `done` holds (work from the network threads lands there), 10 s at most.
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
