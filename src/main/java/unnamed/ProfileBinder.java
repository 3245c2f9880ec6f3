/*
 * Fragment whose constructor binds the given Bundle to itself through Binder2 and whose
 * bindComponents starts that binding via Lifecycle.
 */
package unnamed;

final class ProfileBinder extends BaseFragment {

  public ProfileBinder(Context2 cameraDevice, Bundle sessionStateCallback) {
    super(cameraDevice, false);
    binding = Binder2.bind(sessionStateCallback, this, this);
  }

  @Override
  protected void bindComponents() {
    Lifecycle.start(binding, this);
  }

  private final Binding binding;
}
