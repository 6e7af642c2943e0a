/*
 * Places a popup widget next to an anchor widget and closes it through a blur handler when the
 * anchor's surroundings scroll or are detached. checkShow shows the widget and optionally matches
 * its width to the anchor. It then asks getWAndH for the available area and sets the widget's top
 * and left style in pixels. On the first checkShow it walks up the anchor's parent chain, adding
 * the detach handler to every widget and a scroll handler to every ScrollPanel. Both handlers call
 * blur.onBlur(null), so the blur handler has to cope with a null event.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ScrollEvent;
import com.google.gwt.event.dom.client.ScrollHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Positions a popup widget below (or above) its anchor widget and fires the blur handler when one of the
 * anchor's ancestors is scrolled or detached.
 */
public class SComboPositionWrapper {
    private Widget widget;
    private Widget anchor;

    /**
     * When false, every checkShow resets the popup width to the anchor's offset width before
     * positioning.
     */
    private boolean autoResize = false;

    /**
     * Set by the first checkShow so that the parent chain receives its handlers once rather than
     * on every show.
     */
    private boolean firstShowDone = false;

    private BlurHandler blur = null;

    public SComboPositionWrapper(Widget w, Widget anchor, boolean autoResize, BlurHandler blur) {
        this.widget = w;
        this.anchor = anchor;
        this.blur = blur;
        this.autoResize = autoResize;
    }

    void checkShow() {
        System.out.println("checkShow called .......");
        if (!widget.isVisible()) {
            widget.setVisible(true);
        }
        if (!autoResize) {
            widget.setWidth(anchor.getElement().getOffsetWidth() + "px");
        }
        // available width and height
        int[] wh = getWAndH(anchor);

        int w = wh[0];
        int h = wh[1];

        // calculate top: below the anchor, or above it if there is not enough room
        int top = anchor.getElement().getAbsoluteTop() + anchor.getOffsetHeight();
        // The first candidate top is just below the anchor. Example: anchor bottom 400, popup
        // height 200, visible height 500, scroll 0. Since 600 exceeds 500, top becomes anchor top
        // minus 200, clamped to 0.
        if (top + widget.getElement().getOffsetHeight() > h + Document.get().getScrollTop()) {
            top = anchor.getAbsoluteTop() - widget.getElement().getOffsetHeight();
            if (top < 0) {
                top = 0;
            }
        }
        widget.getElement().getStyle().setTop(top, Style.Unit.PX);

        // If the popup would overrun the right edge, it is shifted left so its right edge meets
        // that edge. Example: width 800, scroll 0, popup 300, anchor left 600 gives left 500. When
        // even that is negative, the popup is pinned at 0 and narrowed to the available width.
        if (anchor.getElement().getAbsoluteLeft() + widget.getElement().getOffsetWidth() > w + Document.get().getScrollLeft()) {
            int l = w + Document.get().getScrollLeft() - widget.getElement().getOffsetWidth();
            if (l < 0) {
                l = 0;
                widget.setWidth(w + "px");
            }
            widget.getElement().getStyle().setLeft(l, Style.Unit.PX);
        } else {
            widget.getElement().getStyle().setLeft(anchor.getElement().getAbsoluteLeft(), Style.Unit.PX);
        }

        if (!firstShowDone) {
            addScrollListener(anchor);
            firstShowDone = true;
        }

    }

    /**
     * Returns the width and height of the nearest Frame among the widget and its ancestors. Once
     * the top of the chain is reached without a Frame, it returns the browser client area.
     */
    private int[] getWAndH(Widget w) {
        Widget parent = w.getParent();
        if (w instanceof Frame) {
            return new int[] { w.getOffsetWidth(), w.getOffsetHeight() };
        } else if (parent == null) {
            return new int[] { Window.getClientWidth(), Window.getClientHeight() };
        }
        return getWAndH(parent);
    }

    private AttachEvent.Handler attachHandler = new AttachEvent.Handler() {

        @Override
        public void onAttachOrDetach(AttachEvent event) {
            // Only detaches count, and only while the popup is showing.
            if (!event.isAttached() && widget.isVisible()) {
                blur.onBlur(null);
            }
        }
    };

    /**
     * Recurses up to the root, so scrolling any enclosing ScrollPanel or detaching any ancestor
     * closes the popup.
     */
    private void addScrollListener(Widget w) {
        w.addAttachHandler(attachHandler);
        if (w instanceof ScrollPanel) {
            ((ScrollPanel) w).addScrollHandler(new ScrollHandler() {

                @Override
                public void onScroll(ScrollEvent event) {
                    blur.onBlur(null);
                }
            });
        }
        Widget parent = w.getParent();
        if (parent != null) {
            addScrollListener(parent);
        }
    }

}
