/*
 * Supplies DiskMusicPresenter objects to Dagger: create() returns one shared factory, and each
 * get(), provideInstance() or newDiskMusicPresenter() call builds a new presenter with its
 * no-argument constructor.
 */
package selneren.likecloudmusic.presenter;

import dagger.internal.Factory;

public final class DiskMusicPresenter_Factory implements Factory<DiskMusicPresenter> {
  private static final DiskMusicPresenter_Factory INSTANCE = new DiskMusicPresenter_Factory();

  @Override
  public DiskMusicPresenter get() {
    return provideInstance();
  }

  public static DiskMusicPresenter provideInstance() {
    return new DiskMusicPresenter();
  }

  public static DiskMusicPresenter_Factory create() {
    return INSTANCE;
  }

  public static DiskMusicPresenter newDiskMusicPresenter() {
    return new DiskMusicPresenter();
  }
}
