/*
 * Connects the views of MainActivity's layout to its public fields and listener methods, and later
 * disconnects them. bind looks up each required view by id through the Finder, casts it into the
 * matching target field, records the view in an InnerUnbinder, and attaches a listener that
 * forwards touches, clicks, long clicks or list item clicks to the activity. The returned
 * InnerUnbinder keeps those view references so its unbind can remove the same listeners and null
 * the same fields. A second unbind call throws.
 */
package com.velvafen.bohaowang.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velvafen.bohaowang.R;

/**
 * bind assigns straight into the target's fields, so every field bound here must stay non-private
 * on MainActivity, and being generic over T lets the same binder serve any subclass of it.
 */
public class MainActivity$$ViewBinder<T extends com.velvafen.bohaowang.activity.MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each view can be stored in it as soon as it is found;
    // createUnbinder is protected and may return a subclass.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description if R.id.one is not in source, so every id used
    // below must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.one, "field 'one' and method 'onTouch'");
    // castView converts the view to the field's declared type and reports the field name if the
    // types do not match.
    target.one = finder.castView(view, R.id.one, "field 'one'");
    // The raw View is kept so unbind can still clear its listener after target.one has been set to
    // null.
    unbinder.oneView = view;
    // Each of the twelve key views (one to nine, zero, xin, jin) forwards to the same activity
    // method, which tells them apart by view id; its boolean result is returned unchanged, so
    // false lets the touch continue to the view's own handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.two, "field 'two' and method 'onTouch'");
    target.two = finder.castView(view, R.id.two, "field 'two'");
    unbinder.twoView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.three, "field 'three' and method 'onTouch'");
    target.three = finder.castView(view, R.id.three, "field 'three'");
    unbinder.threeView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.four, "field 'four' and method 'onTouch'");
    target.four = finder.castView(view, R.id.four, "field 'four'");
    unbinder.fourView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.five, "field 'five' and method 'onTouch'");
    target.five = finder.castView(view, R.id.five, "field 'five'");
    unbinder.fiveView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.six, "field 'six' and method 'onTouch'");
    target.six = finder.castView(view, R.id.six, "field 'six'");
    unbinder.sixView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.seven, "field 'seven' and method 'onTouch'");
    target.seven = finder.castView(view, R.id.seven, "field 'seven'");
    unbinder.sevenView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.eight, "field 'eight' and method 'onTouch'");
    target.eight = finder.castView(view, R.id.eight, "field 'eight'");
    unbinder.eightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.nine, "field 'nine' and method 'onTouch'");
    target.nine = finder.castView(view, R.id.nine, "field 'nine'");
    unbinder.nineView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.zero, "field 'zero' and method 'onTouch'");
    target.zero = finder.castView(view, R.id.zero, "field 'zero'");
    unbinder.zeroView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.xin, "field 'xin' and method 'onTouch'");
    target.xin = finder.castView(view, R.id.xin, "field 'xin'");
    unbinder.xinView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // num and gsd get fields but no listener, so no View is stored for them and unbind only nulls
    // the fields.
    target.num = finder.castView(finder.findRequiredView(source, R.id.num, "field 'num'"), R.id.num, "field 'num'");
    target.gsd = finder.castView(finder.findRequiredView(source, R.id.gsd, "field 'gsd'"), R.id.gsd, "field 'gsd'");
    view = finder.findRequiredView(source, R.id.jin, "field 'jin' and method 'onTouch'");
    target.jin = finder.castView(view, R.id.jin, "field 'jin'");
    unbinder.jinView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // The description names the field and both methods, so a missing delete view reports all three
    // bindings at once.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete', method 'deleteClick', and method 'deletelongClick'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    unbinder.deleteView = view;
    // DebouncingOnClickListener routes the click to doClick and ignores further clicks that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick();
      }
    });
    // The long-click result comes from the activity; returning true there consumes the long press
    // so the click listener does not also fire.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.deletelongClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ss, "field 'ss' and method 'ssClick'");
    target.ss = finder.castView(view, R.id.ss, "field 'ss'");
    unbinder.ssView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ssClick();
      }
    });
    // yy gets no listener here; MainActivity.onCreate attaches its own single/double-click handler
    // to it.
    target.yy = finder.castView(finder.findRequiredView(source, R.id.yy, "field 'yy'"), R.id.yy, "field 'yy'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'itemClick'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    unbinder.lvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; itemClick uses it to read the Contact from the
        // activity's adapter.
        target.itemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.bh, "field 'bh' and method 'bhClick'");
    target.bh = finder.castView(view, R.id.bh, "field 'bh'");
    unbinder.bhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bhClick();
      }
    });
    // The caller must hold this unbinder to undo the bindings later.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target plus one View per view that received a listener, which is what unbind needs
   * to detach them.
   */
  protected static class InnerUnbinder<T extends com.velvafen.bohaowang.activity.MainActivity> implements Unbinder {
    /**
     * Null only after unbind has run, which is how repeated unbinding is detected.
     */
    private T target;

    View oneView;

    View twoView;

    View threeView;

    View fourView;

    View fiveView;

    View sixView;

    View sevenView;

    View eightView;

    View nineView;

    View zeroView;

    View xinView;

    View jinView;

    View deleteView;

    View ssView;

    View lvView;

    View bhView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after the per-field unbind has run, so later calls take the throwing branch
      // above.
      target = null;
    }

    /**
     * Undoes bind in the same order: clear the listener on each stored view, then null the
     * matching field. Stored views are used without null checks, so this expects a bind that
     * completed.
     */
    protected void unbind(T target) {
      oneView.setOnTouchListener(null);
      target.one = null;
      twoView.setOnTouchListener(null);
      target.two = null;
      threeView.setOnTouchListener(null);
      target.three = null;
      fourView.setOnTouchListener(null);
      target.four = null;
      fiveView.setOnTouchListener(null);
      target.five = null;
      sixView.setOnTouchListener(null);
      target.six = null;
      sevenView.setOnTouchListener(null);
      target.seven = null;
      eightView.setOnTouchListener(null);
      target.eight = null;
      nineView.setOnTouchListener(null);
      target.nine = null;
      zeroView.setOnTouchListener(null);
      target.zero = null;
      xinView.setOnTouchListener(null);
      target.xin = null;
      target.num = null;
      target.gsd = null;
      jinView.setOnTouchListener(null);
      target.jin = null;
      // delete had two listeners, so both are removed.
      deleteView.setOnClickListener(null);
      deleteView.setOnLongClickListener(null);
      target.delete = null;
      ssView.setOnClickListener(null);
      target.ss = null;
      target.yy = null;
      ((AdapterView<?>) lvView).setOnItemClickListener(null);
      // The list listener was set through AdapterView, so it is cleared through the same cast.
      target.lv = null;
      bhView.setOnClickListener(null);
      target.bh = null;
    }
  }
}
