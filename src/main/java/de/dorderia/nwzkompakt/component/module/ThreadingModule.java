/*
 * Returns RxJava's shared io scheduler and Android's main-thread scheduler. The module holds no
 * state, so every ThreadingModule hands out the same schedulers.
 */
package de.dorderia.nwzkompakt.component.module;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The two schedulers every presenter uses: work runs on io, drawing on the Android main thread.
 */
public class ThreadingModule {

  public Scheduler getIoScheduler() {
    return Schedulers.io();
  }

  public Scheduler getMainScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
