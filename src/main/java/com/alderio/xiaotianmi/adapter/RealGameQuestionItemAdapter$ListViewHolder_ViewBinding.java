/*
 * Binds RealGameQuestionItemAdapter.ListViewHolder to a question row by finding its single text
 * view by id. unbind clears that reference and throws if the binding was already cleared.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RealGameQuestionItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RealGameQuestionItemAdapter.ListViewHolder target;

  @UiThread
  public RealGameQuestionItemAdapter$ListViewHolder_ViewBinding(RealGameQuestionItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Construction fails if the layout lacks this TextView, so content is never null while bound.
    target.content = Utils.findRequiredViewAsType(source, R.id.item_real_game_text, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealGameQuestionItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
