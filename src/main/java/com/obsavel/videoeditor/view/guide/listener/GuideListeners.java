package com.obsavel.videoeditor.view.guide.listener;

/**
 * Callbacks of GuidePopupBuilder.
 */
public class GuideListeners {

    /** Called after the guide overlay has been taken off the screen. */
    public interface OnRemoveListener {
        void onRemove();
    }

    /** Called after the guide has moved on to its next highlight. */
    public interface OnNextListener {
        void onNext();
    }
}
