/*
 * Wraps Firebase Remote Config: the constructor applies fetch settings and registers a real-time
 * update listener that notifies an optional FirebaseRemoteConfigChangedListener. fetchUpdates
 * fetches and activates the config, picks the staging or live JSON entry by the stored app
 * environment, parses it with FirebaseTransformer and caches the result, which getFirebaseData
 * returns afterwards. When a fetch fails, the last activated config is parsed instead, so callers
 * still receive data unless parsing fails.
 */
package de.dorderia.nwzkompakt.data.repository.firebase;

import com.google.firebase.FirebaseException;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;

import rx.Single;

import timber.log.Timber;

public class FirebaseRepository {

  private static final String CONFIG_JSON_KEY = "config";
  private static final String CONFIG_STAGING_JSON_KEY = "config_staging";

  private final JsonModule jsonModule;
  private FirebaseRemoteConfig firebaseRemoteConfig;
  private FirebaseRemoteConfigChangedListener firebaseRemoteConfigChangedListener;
  /**
   * Null until a fetchUpdates call has parsed a config; each successful parse replaces it.
   */
  private FirebaseDataHolder firebaseData;

  public interface FirebaseRemoteConfigChangedListener {
    void onFirebaseRemoteConfigChanged();
  }


  public FirebaseRepository(JsonModule jsonModule) {
    this.jsonModule = jsonModule;
    setupFirebaseConfig();
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one, and null stops
   * notifications.
   */
  public void setOnUpdateListener(FirebaseRemoteConfigChangedListener listener) {
    firebaseRemoteConfigChangedListener = listener;
  }

  public FirebaseDataHolder getFirebaseData() {
    return firebaseData;
  }

  private void setupFirebaseConfig() {
    firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(120)
        .setFetchTimeoutInSeconds(100000L)
        .build();

    firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

    // onUpdate only notifies the registered listener; it neither activates nor parses the new
    // values, so firebaseData stays unchanged until fetchUpdates runs again.
    final ConfigUpdateListener configUpdateListener = new ConfigUpdateListener() {
      @Override
      public void onUpdate(ConfigUpdate configUpdate) {
        if (firebaseRemoteConfigChangedListener != null) {
          firebaseRemoteConfigChangedListener.onFirebaseRemoteConfigChanged();
        }
      }

      @Override
      public void onError(FirebaseRemoteConfigException e) {

      }
    };

    firebaseRemoteConfig.addOnConfigUpdateListener(configUpdateListener);
  }

  public Single<FirebaseDataHolder> fetchUpdates() {
    Timber.d("LOG_TAG_FIREBASE: Fetching FirebaseConfig Update");

    final SharedPreferencesRepository sharedPreferencesRepository = App.getComponent().getDataModule().getSharedPreferencesRepository();
    // The environment is read when fetchUpdates is called, not when the Single is subscribed; the
    // stored int must be a valid AppEnvironment ordinal, since values()[...] throws otherwise. Any
    // environment other than LIVE selects the staging key.
    final int appEnvironment = sharedPreferencesRepository.getAppEnvironment();
    final boolean isAppStaging = Constants.AppEnvironment.values()[appEnvironment] != Constants.AppEnvironment.LIVE;

    // Nothing is fetched until subscription, and each subscription starts a new fetch; fetch(60)
    // lets values cached less than 60 seconds ago be reused for this call.
    return Single.create(subscriber -> {
      firebaseRemoteConfig
          .fetch(60)
          .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

              Timber.d("LOG_TAG_FIREBASE: FirebaseConfig Update completed");
              // The activation result is not inspected: once activate completes, the active value
              // for the chosen key is parsed, cached and emitted, and a parse exception becomes
              // the Single's error.
              firebaseRemoteConfig.activate()
                  .addOnCompleteListener(activateTask -> {

                        try {
                          String configJSON = firebaseRemoteConfig.getString(isAppStaging ? CONFIG_STAGING_JSON_KEY : CONFIG_JSON_KEY);
                          final FirebaseDataHolder fetchedFirebaseData = FirebaseTransformer.transform(jsonModule, configJSON);
                          saveFireBaseData(fetchedFirebaseData);
                          subscriber.onSuccess(fetchedFirebaseData);

                        } catch (Exception e) {
                          subscriber.onError(e);
                        }
                      }
                  );
            } else if (task.isCanceled()) {
              // A failed fetch is answered by the failure listener, with the last activated config.
              subscriber.onError(new FirebaseException("LOG_TAG_FIREBASE: FirebaseConfig Update failed"));
            }
          })
          .addOnFailureListener(e -> {
            Timber.d("LOG_TAG_FIREBASE: FirebaseConfig Update failed");
            Timber.e(e);

            // fall back to the last activated config
            String configJSON = firebaseRemoteConfig.getString(isAppStaging ? CONFIG_STAGING_JSON_KEY : CONFIG_JSON_KEY);
            final FirebaseDataHolder fetchedFirebaseData;
            try {
              fetchedFirebaseData = FirebaseTransformer.transform(jsonModule, configJSON);
            } catch (Exception e1) {
              e1.printStackTrace();
              subscriber.onError(new FirebaseException("LOG_TAG_FIREBASE: not able to parse FirebaseConfig"));
              return;
            }
            saveFireBaseData(fetchedFirebaseData);
            subscriber.onSuccess(fetchedFirebaseData);
          })
          .addOnCanceledListener(() -> subscriber.onError(new FirebaseException("LOG_TAG_FIREBASE: FirebaseConfig Update canceled")));
    });
  }

  private void saveFireBaseData(FirebaseDataHolder firebaseData) {
    this.firebaseData = firebaseData;
  }

}
