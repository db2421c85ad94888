/*
 * Connects LoginActivity's layout to its code. The user name and password fields are looked up by
 * id, cast to their declared type and stored in the activity, and taps on the login button call
 * loginBtnPressed through a debouncing listener. unbind clears the two fields but leaves the
 * listener attached.
 */
package ixmenia.com.pds;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserName, "field 'userNameEt'");
    target.userNameEt = finder.castView(view, R.id.etUserName, "field 'userNameEt'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.etPassword, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'loginBtnPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginBtnPressed();
      }
    });
  }

  @Override public void unbind(T target) {
    target.userNameEt = null;
    target.passwordEt = null;
  }
}
