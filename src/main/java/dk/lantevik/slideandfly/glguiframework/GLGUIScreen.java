/*
 * Base class for GUI screens. It turns touch actions into press, tap and move calls, and supports
 * focus navigation without touch. Focus is the pressed flag on listened children. moveFocus shifts
 * that flag to the nearest child in a direction. activateFocused fires the listener of each
 * pressed child. When a screen has no listened children but is itself Selectable, both methods
 * call its own onSelect with its listener id. Subclasses must provide recreate, and the lifecycle
 * hooks do nothing by default.
 */
package dk.lantevik.slideandfly.glguiframework;

import android.view.MotionEvent;

import game.MutableVector2;
import game.Selectable;
import game.SoundManager;
import game.UiObject;

import java.util.ArrayList;

public abstract class GLGUIScreen extends UiObject {
  public enum AdPlacement {
    Top, Bottom, None
  }

  private boolean focused;
  protected UiObject defaultFocus;
  public AdPlacement adPlacement = AdPlacement.None;
  public boolean showBackground;
  /**
   * isTransparent returns this constructor flag as given.
   */
  private final boolean fullScreen;

  public GLGUIScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public void sendTouch(int action, float screenX, float screenY) {
    sendTouchTo(action, screenX, screenY, this);
  }

  /**
   * ACTION_DOWN becomes a press and ACTION_UP a tap. Every other action, cancel included, becomes
   * a move. Coordinates are truncated to int.
   */
  private void sendTouchTo(int action, float screenX, float screenY, UiObject object) {
    if  (action == MotionEvent.ACTION_DOWN) {
      object.onPress((int) screenX, (int) screenY);
    }
    else if  (action == MotionEvent.ACTION_UP) {
      object.onTap((int) screenX, (int) screenY);
    }
    else {
      object.onMove((int) screenX, (int) screenY);
    }
  }

  public boolean consumesInput() {
    return true;
  }

  public boolean isTransparent() {
    return fullScreen;
  }

  public boolean getFocused() {
    return focused;
  }

  /**
   * Returns true when focus moved, focus was placed on a first widget, or the screen selected
   * itself. It returns false when no widget lies in the direction.
   */
  public boolean moveFocus(Direction direction) {
    boolean did = false;
    ArrayList<UiObject> candidates = getListenedChildren();
    if (candidates.isEmpty()) {
      if( this instanceof  Selectable) {
        ((Selectable)this).onSelect(listenerId);
        did = true;
      }
    }
    else {
      UiObject current = null;
      // The first child with pressed set counts as the current focus.
      for (int i = 0; i < candidates.size() && current == null; i++) {
        if (candidates.get(i).pressed) {
          current = candidates.get(i);
        }
      }

      if (current == null) {
        focusFirst();
        SoundManager.play(SoundManager.SOUND_SPEED_EGG);
        did = true;
      }
      else {
        // Removed so the current widget cannot be chosen as its own neighbour.
        candidates.remove(current);
        // first we look in our direction

        ArrayList<UiObject> list = new ArrayList<UiObject>();
        ArrayList<UiObject> removeList = new ArrayList<UiObject>();
        for(UiObject o : candidates) {
          if(direction == Direction.Left || direction == Direction.Right) {
            if(overlapsVertically(current, o)) {
              list.add(o);
            }
          }
          else {
            if(overlapsHorizontally(current, o)) {
              list.add(o);
            }
          }
        }

        for(UiObject o : list) {
          if(isInDirection(current, o, direction)) {
            removeList.add(o);
          }
        }
        if(!removeList.isEmpty()) {
          setFocus(findNearest(direction, current, removeList));
          // The old widget is cleared after the new one is set, so exactly one moves from pressed
          // to unpressed.
          current.pressed = false;
          did = true;
        }
        else {
          removeList = new ArrayList<UiObject>();
          for(UiObject o : candidates) {
            if(isInDirection(current, o, direction)) {
              removeList.add(o);
            }
          }
          if(!removeList.isEmpty()) {
            setFocus(findNearest(direction, current, removeList));
            current.pressed = false;
            did = true;
          }
        }
      }

    }
    return did;
  }

  private void setFocus(UiObject uiObject) {
    uiObject.pressed = true;
    SoundManager.play(SoundManager.SOUND_SPEED_EGG);
  }

  /**
   * Distance is measured only along the movement axis between top-left positions. Ties are broken
   * by squared straight-line distance. For example, moving Right from x=100, widgets at x=300 tie,
   * and the one closer in y wins.
   */
  private UiObject findNearest(Direction direction, UiObject current, ArrayList<UiObject> list) {
    UiObject nearest = null;
    float distance = Float.MAX_VALUE;
    for(UiObject o : list) {
      float thisDistance;
      if(direction == Direction.Down || direction == Direction.Up) {
        thisDistance = Math.abs(current.position.getY() - o.position.getY());
      }
      else {
        thisDistance = Math.abs(current.position.getX() - o.position.getX());
      }
      if(thisDistance < distance || (thisDistance == distance && nearest.position.distanceSquaredTo(current.position) > o.position.distanceSquaredTo(current.position))) {
        distance = thisDistance;
        nearest = o;
      }
    }
    return nearest;
  }

  /**
   * The other widget must lie wholly beyond the current one's edge. Moving Down from y=100 with
   * height 50, a widget counts only if its top is at 150 or more.
   */
  private boolean isInDirection(UiObject current, UiObject o, Direction direction) {
    boolean result = true;
    switch(direction) {
      case Down:
        if (o.position.getY() < current.position.getY() + current.getOuterHeight()) {
          result = false;
        }
        break;
      case Right:
        if (o.position.getX() < current.getOuterWidth() + current.position.getX()) {
          result = false;
        }
        break;
      case Left:
        if (o.position.getX() + o.getOuterWidth() > current.position.getX()) {
          result = false;
        }
        break;
      case Up:
        if (o.position.getY() + o.getOuterHeight() > current.position.getY()) {
          result = false;
        }
        break;
      default:
        throw new RuntimeException();
    }
    return result;
  }

  private boolean overlapsHorizontally(UiObject current, UiObject other) {
    MutableVector2 p1 = current.position;
    MutableVector2 p2 = other.position;
    return rangesOverlap(p1.getX(), p1.getX() + current.getOuterWidth(), p2.getX(), p2.getX() + other.getOuterWidth());
  }
  private boolean overlapsVertically(UiObject current, UiObject other) {
    MutableVector2 p1 = current.position;
    MutableVector2 p2 = other.position;
    return rangesOverlap(p1.getY(), p1.getY() + current.getOuterHeight(), p2.getY(), p2.getY() + other.getOuterHeight());
  }

  /**
   * Closed intervals, so ranges that only touch still overlap. For example, [0,10] and [10,20]
   * overlap.
   */
  private boolean rangesOverlap(float a1, float a2, float b1, float b2) {
    return inRange(a1, b1, b2) || inRange(a2, b1, b2) || inRange(b1, a1, a2) || inRange(b2, a1, a2);
  }


  private boolean inRange(float value, float lower, float upper) {
    return value>=lower && value<=upper;
  }

  /**
   * Every pressed child fires, not only the first, and each plays the button sound. When none is
   * pressed, the first press only places focus.
   */
  public void activateFocused() {
    ArrayList<UiObject> candidates = getListenedChildren();
    boolean did = false;
    for (int i = 0; i < candidates.size(); i++) {
      UiObject candidate = candidates.get(i);
      if (candidate.pressed) {
        candidate.listener.onSelect(candidate.listenerId);
        SoundManager.play(SoundManager.SOUND_BUTTON);

        did = true;
      }
    }
    if (!did) {
      if (candidates.size() > 0) {
        focusFirst();
        SoundManager.play(SoundManager.SOUND_SPEED_EGG);
      }
      else {
        if( this instanceof  Selectable) {
          ((Selectable)this).onSelect(listenerId);
          SoundManager.play(SoundManager.SOUND_BUTTON);
        }
      }
    }
  }

  /**
   * defaultFocus takes priority over the first listened child. Flags already set on other children
   * are not cleared.
   */
  public void focusFirst() {
    if(defaultFocus != null) {
      defaultFocus.pressed = true;
    }
    else {
      ArrayList<UiObject> candidates = getListenedChildren();
      if (candidates.size() > 0) {
        candidates.get(0).pressed = true;
      }
    }
  }


  public abstract void recreate();

  public boolean onBackPressed() {
    return false;
  }

  public void onRemoved() {
  }

  public void onEnter() {

  }

}
