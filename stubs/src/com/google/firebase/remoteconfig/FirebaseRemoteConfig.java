/*
 * Stand-in (not the vendor's code) for FirebaseRemoteConfig of Firebase Remote Config
 * (firebase-config), which no registry here serves. A small working replacement: fetch() GETs
 * <nwz.api.url>remoteconfig (system property nwz.api.url; the API stand-in answers a JSON object
 * of key -> string value) off the main thread and completes its task on the main thread;
 * activate() makes the fetched values the ones getString answers. Without the property a fetch
 * fails. The tasks are the real ones of play-services-tasks. There is no real-time channel, so
 * config update listeners are kept but never called.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    /**
     * What getString answers for a key without a value.
     */
    private static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<ConfigUpdateListener> configUpdateListeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    /**
     * Set by a successful fetch, until activate takes it over.
     */
    private volatile Map<String, String> fetchedValues;
    private volatile Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // No initialized Firebase app is needed here, while the SDK's getInstance throws
        // IllegalStateException without one.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        configUpdateListeners.add(listener);
    }

    /**
     * Goes to the server every time; the interval is not applied.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String baseUrl = System.getProperty("nwz.api.url");
        int timeoutMillis = (int) Math.min(Integer.MAX_VALUE, settings.getFetchTimeoutInSeconds() * 1000L);
        executor.execute(() -> {
            try {
                if (baseUrl == null || baseUrl.isEmpty()) {
                    throw new FirebaseRemoteConfigException("no config server: system property nwz.api.url is not set");
                }
                Map<String, String> values = download(baseUrl + "remoteconfig", timeoutMillis);
                mainHandler.post(() -> {
                    fetchedValues = values;
                    source.setResult(null);
                });
            } catch (Exception e) {
                FirebaseRemoteConfigException error = e instanceof FirebaseRemoteConfigException
                        ? (FirebaseRemoteConfigException) e
                        : new FirebaseRemoteConfigException("fetch failed", e);
                mainHandler.post(() -> source.setException(error));
            }
        });
        return source.getTask();
    }

    /**
     * Makes the last fetched values active. The task's result says whether there were fetched
     * values to activate.
     */
    public Task<Boolean> activate() {
        Map<String, String> fetched = fetchedValues;
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        activeValues = fetched;
        fetchedValues = null;
        return Tasks.forResult(true);
    }

    /**
     * The active value of the key, or DEFAULT_VALUE_FOR_STRING.
     */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    private static Map<String, String> download(String url, int timeoutMillis) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new FirebaseRemoteConfigException("config server answered " + code);
            }
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    // a value that is not a string (an object, say) is kept as its JSON text
                    values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                return values;
            }
        } finally {
            connection.disconnect();
        }
    }
}
