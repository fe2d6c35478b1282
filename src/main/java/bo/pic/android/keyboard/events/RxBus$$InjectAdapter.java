/*
 * Dagger binding that supplies RxBus through its no-argument constructor; the true flag passed to
 * Binding marks the binding as a singleton.
 */
package bo.pic.android.keyboard.events;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class RxBus$$InjectAdapter extends Binding<RxBus> implements Provider<RxBus> {
  public RxBus$$InjectAdapter() {
    super("bo.pic.android.keyboard.events.RxBus", "members/bo.pic.android.keyboard.events.RxBus", true, RxBus.class);
  }

  @Override
  public RxBus get() {
    RxBus result = new RxBus();
    return result;
  }
}
