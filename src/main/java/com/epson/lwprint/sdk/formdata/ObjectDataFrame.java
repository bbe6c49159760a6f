/*
 * Builds a container object from form data: it creates child objects from its "LWFrames" list
 * through the supplied factory and lays them out in a row or a column. The constructor gives each
 * child a copy of the parent parameters with this frame's content size, size mode, resolution,
 * frame visibility and tape width put in, so children are sized against this frame.
 * determineContentSize combines the children's sizes, setBounds slices the given rectangle in
 * child order, and drawing and page changes go to every child before the frame handles them.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectDataFrame extends ObjectData {
    private List<ObjectData> mChildren;
    private LayoutDirection mLayoutDirection;

    public ObjectDataFrame(Map<String, Object> data, Map<String, Object> parameters, ObjectDataFactory objectFactory) {
        super(data, parameters);

        // A missing or unmatched direction gives null, which falls back to horizontal.
        mLayoutDirection = Utils.getEnumValue(LayoutDirection.class, (String)data.get("LWLayoutDirection"));
        if (mLayoutDirection == null)
        {
            mLayoutDirection = LayoutDirection.Horizontal;
        }

        List<Map<String, Object>> frameInfos = (List<Map<String, Object>>)data.get("LWFrames");

        List<ObjectData> children = new ArrayList<ObjectData>();

        if (frameInfos != null)
        {
            // Copying leaves the caller's map unchanged while the child keys below are
            // overwritten.
            Map<String, Object> childParameters = new HashMap<String, Object>(parameters);

            SizeF contentSize = getContentSize();

            childParameters.put("ObjectParameterBaseWidth", contentSize.width);
            childParameters.put("ObjectParameterBaseHeight", contentSize.height);
            childParameters.put("ObjectParameterSizeMode", getFrameSizeMode());
            childParameters.put("ObjectParameterResolution", getResolution());
            childParameters.put("ObjectParameterShowFrame", shouldShowFrame());
            childParameters.put("ObjectParameterTapeWidth", getTapeWidth());

            for (Map<String, Object> frameInfo : frameInfos) {
                ObjectData obj = objectFactory.create(frameInfo, childParameters);
                // The factory returns null for entries it cannot build, and those are dropped, so
                // the child list can be shorter than the frame list.
                if (obj != null) {
                    children.add(obj);
                }
            }
        }

        mChildren = children;
    }

    @Override
    public void drawContent(Canvas canvas) {
        for (ObjectData obj : mChildren) {
            obj.drawContent(canvas);
        }

        // This runs after the children, so whatever the base class draws lands on top of them.
        super.drawContent(canvas);
    }

    @Override
    protected SizeF determineContentSize() {
        // The size starts at zero, so an empty frame reports 0 x 0. Example: children of 30x10 and
        // 20x15 give 50x15 in a horizontal layout and 30x25 in a vertical one.
        SizeF size = new SizeF();

        if (mLayoutDirection == LayoutDirection.Horizontal) {
            for (ObjectData obj : mChildren) {
                SizeF objectSize = obj.getDeterminedContentSize();

                size.width += objectSize.width;
                size.height = Math.max(size.height, objectSize.height);
            }
        }
        else if (mLayoutDirection == LayoutDirection.Vertical) {
            for (ObjectData obj : mChildren) {
                SizeF objectSize = obj.getDeterminedContentSize();

                size.width = Math.max(size.width, objectSize.width);
                size.height += objectSize.height;
            }
        }

        return size;
    }

    @Override
    public void setBounds(RectF rect)
    {
        super.setBounds(rect);

        float left = rect.left;
        float top  = rect.top;

        // Children are placed back to back from the top-left corner at their own determined sizes.
        // In a horizontal layout each child gets the full frame height, and in a vertical one the
        // full frame width. Example: a 100x20 frame with children 30 and 20 wide gives spans 0-30
        // and 30-50.
        for (ObjectData obj : mChildren) {
            SizeF size = obj.getDeterminedContentSize();

            RectF rc;

            if (mLayoutDirection == LayoutDirection.Horizontal) {
                rc = new RectF(left, top, left + size.width, top + rect.height());

                // 次の要素の開始位置を計算する
                left += size.width;
            }
            else {
                rc = new RectF(left, top, left + rect.width(), top + size.height);

                // 次の要素の開始位置を計算する
                top += size.height;
            }

            obj.setBounds(rc);
        }

        // 水平レイアウトの場合、最後の要素のRightの位置を枠に合わせる
        // 垂直レイアウトの場合、最後の要素のBottomの位置を枠に合わせる
        if (mChildren.size() > 0 && adjustsBoundsOfLastChild()) {
            ObjectData obj = mChildren.get(mChildren.size() - 1);

            RectF rc = obj.getBounds();

            if (mLayoutDirection == LayoutDirection.Horizontal) {
                rc.right = rect.right;
            }
            else {
                rc.bottom = rect.bottom;
            }
            obj.setBounds(rc);
        }
    }

    @Override
    public void setPage(int page) {
        for (ObjectData obj : mChildren) {
            obj.setPage(page);
        }
        super.setPage(page);
    }

    protected boolean adjustsBoundsOfLastChild() {
        return true;
    }

}
