/*
 * Binds the background layout and the gem, gold and day text views of a sign-in reward cell to the
 * holder's fields by id, with a type check. unbind nulls all four fields and throws if the
 * bindings were already cleared.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class SinginListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private SinginListAdapter.ListViewHolder target;

  @UiThread
  public SinginListAdapter$ListViewHolder_ViewBinding(SinginListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the expected
    // type.
    target.singinBg = Utils.findRequiredViewAsType(source, R.id.item_singin_bg, "field 'singinBg'", RelativeLayout.class);
    target.singinGem = Utils.findRequiredViewAsType(source, R.id.item_singin_gem, "field 'singinGem'", TextView.class);
    target.singinGold = Utils.findRequiredViewAsType(source, R.id.item_singin_gold, "field 'singinGold'", TextView.class);
    target.singinDay = Utils.findRequiredViewAsType(source, R.id.item_singin_daynum, "field 'singinDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SinginListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singinBg = null;
    target.singinGem = null;
    target.singinGold = null;
    target.singinDay = null;
  }
}
