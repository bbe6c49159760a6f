/*
 * Stand-in for the joanzapata Android PDFView library (not served by any registry): a PDF viewer
 * that hands the work on to the served com.github.barteksc.pdfviewer.PDFView, which it holds as its
 * only child. The older library numbers pages from 1 (defaultPage, onPageChanged); the served one
 * from 0, so page numbers are shifted on the way. The minimap is shown as the served viewer's
 * page scroll handle; the mask colour is the colour behind the pages.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

/**
 * Unlike the library's PDFView, which is a SurfaceView that draws the pages itself, this is a
 * FrameLayout whose single child is the served viewer. Layout and drawing therefore happen in that
 * child, and the viewer has one child view where the library's has none.
 */
public class PDFView extends FrameLayout {

    private final com.github.barteksc.pdfviewer.PDFView mViewer;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewer = new com.github.barteksc.pdfviewer.PDFView(context, null);
        addView(mViewer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Closes the document and frees what was rendered. */
    public void recycle() {
        mViewer.recycle();
    }

    /** Settings of a document to open, applied by load(). */
    public class Configurator {
        private final File mFile;
        private int mDefaultPage = 1;
        private OnPageChangeListener mOnPageChange;
        private OnLoadCompleteListener mOnLoad;
        private boolean mShowMinimap;
        private boolean mSwipe = true;
        private Integer mMaskColor;

        private Configurator(File file) {
            mFile = file;
        }

        /** First page shown, from 1. */
        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoad = listener;
            return this;
        }

        public Configurator showMinimap(boolean show) {
            mShowMinimap = show;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            mSwipe = enable;
            return this;
        }

        /** Colour (and alpha, 0 to 255) behind the pages. */
        public Configurator mask(int color, int alpha) {
            mMaskColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            return this;
        }

        public void load() {
            if (mMaskColor != null) {
                mViewer.setBackgroundColor(mMaskColor);
            }
            com.github.barteksc.pdfviewer.PDFView.Configurator configurator = mViewer.fromFile(mFile)
                    .defaultPage(Math.max(0, mDefaultPage - 1))
                    .enableSwipe(mSwipe);
            final OnPageChangeListener onPageChange = mOnPageChange;
            if (onPageChange != null) {
                configurator.onPageChange((page, pageCount) -> onPageChange.onPageChanged(page + 1, pageCount));
            }
            final OnLoadCompleteListener onLoad = mOnLoad;
            if (onLoad != null) {
                configurator.onLoad(onLoad::loadComplete);
            }
            if (mShowMinimap) {
                configurator.scrollHandle(new DefaultScrollHandle(getContext()));
            }
            configurator.load();
        }
    }
}
