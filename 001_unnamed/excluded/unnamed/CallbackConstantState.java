/*
 * Wraps another Drawable.ConstantState so that every drawable it creates is returned inside a
 * DelegatingDrawable, whose wrapped drawable is made by the delegate. The three newDrawable
 * overloads follow the same steps and differ only in which delegate overload they call. Theme and
 * configuration queries pass straight through to the delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class CallbackConstantState extends Drawable.ConstantState {
   public final Drawable.ConstantState delegate;

   public CallbackConstantState(Drawable.ConstantState delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Drawable newDrawable() {
      DelegatingDrawable drawable = new DelegatingDrawable(null);
      drawable.wrapped = this.delegate.newDrawable();
      // Setting the inner drawable's callback to the wrapper's callback field sends the inner
      // drawable's invalidate and schedule requests through that field, instead of to any callback
      // the inner drawable held before.
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }

   @Override
   public final Drawable newDrawable(Resources res) {
      DelegatingDrawable drawable = new DelegatingDrawable(null);
      drawable.wrapped = this.delegate.newDrawable(res);
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }

   @Override
   public final Drawable newDrawable(Resources res, Resources.Theme theme) {
      DelegatingDrawable drawable = new DelegatingDrawable(null);
      drawable.wrapped = this.delegate.newDrawable(res, theme);
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }

   @Override
   public final boolean canApplyTheme() {
      return this.delegate.canApplyTheme();
   }

   @Override
   public final int getChangingConfigurations() {
      return this.delegate.getChangingConfigurations();
   }

}
