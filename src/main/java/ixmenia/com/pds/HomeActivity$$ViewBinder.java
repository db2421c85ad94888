/*
 * Connects HomeActivity's layout to its code. The loggedLabel view is looked up by id, cast and
 * stored in the activity. Taps on the scan and logout buttons call scanPressed and logoutPressed
 * through a debouncing listener, so a rapid double tap runs the method once.
 */
package ixmenia.com.pds;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loggedLabel, "field 'loggedLabel'");
    target.loggedLabel = finder.castView(view, R.id.loggedLabel, "field 'loggedLabel'");
    view = finder.findRequiredView(source, R.id.scanButton, "method 'scanPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.scanPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.logoutButton, "method 'logoutPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.logoutPressed();
      }
    });
  }

  /**
   * Only the field is cleared; the button listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.loggedLabel = null;
  }
}
