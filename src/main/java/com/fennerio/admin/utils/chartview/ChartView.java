/*
 * Chart container that reserves four margin strips (left, top, right and bottom) as child
 * LinearLayouts, with their thickness taken from styled attributes. The inner area that remains is
 * kept in contentRect. onLayout recomputes contentRect from the current size and places the strips
 * around it. onDraw then paints a grid of evenly spaced lines inside contentRect and asks each
 * ChartSeries in the list to draw itself over that area with valueRange. contentRect only holds
 * real bounds after a layout pass, so drawing relies on onLayout having run first.
 */
package com.fennerio.admin.utils.chartview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennerio.manager.AttrIds;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends RelativeLayout{
    private int xAxisHeight;
    private int yAxisWidth;
    private int rightWidth;
    private int bottomHeight;
    private int color;
    private int strokeWidth;
    private int columns;
    private int rows;
    private Paint paint = new Paint();

    private LinearLayout leftLayout;
    private LinearLayout topLayout;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;

    private List<ChartSeries> series = new ArrayList<ChartSeries>();

    private RectD valueRange = new RectD();
    private Rect contentRect = new Rect();

    public ChartView(Context context) {
        this(context, null, 0);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default; without this call the grid and series would never be
        // painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);

        // Attributes are read by their position in AttrIds.groupOneIds, so the indices below must
        // follow that array's order. Missing attributes fall back to black, a 1 px stroke, 5
        // columns, 5 rows and zero-width strips.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AttrIds.groupOneIds);

        color = styledAttrs.getInt(1, Color.BLACK);
        strokeWidth = styledAttrs.getDimensionPixelSize(2, 1);
        columns = styledAttrs.getInt(3, 5);
        rows = styledAttrs.getInt(4, 5);

        yAxisWidth = styledAttrs.getDimensionPixelSize(5, 0);
        xAxisHeight = styledAttrs.getDimensionPixelSize(7, 0);
        rightWidth = styledAttrs.getDimensionPixelSize(6, 0);
        bottomHeight = styledAttrs.getDimensionPixelSize(0, 0);
        
        // configuring  top and left layouts
        leftLayout = new LinearLayout(context);
        leftLayout.setLayoutParams(new LayoutParams(yAxisWidth, LayoutParams.MATCH_PARENT));
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout = new LinearLayout(context);
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, xAxisHeight));
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        // configuring  right and bottom layouts
        LayoutParams region_lp = new LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        // Only the right and bottom strips get alignment rules; the left and top strips stay at
        // the parent's top-left corner.
        region_lp.addRule(ALIGN_PARENT_RIGHT);
        rightLayout = new LinearLayout(context);
        rightLayout.setLayoutParams(region_lp);
        rightLayout.setOrientation(LinearLayout.VERTICAL);

        region_lp = new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight);
        region_lp.addRule(ALIGN_PARENT_BOTTOM);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(region_lp);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        addView(leftLayout);
        addView(topLayout);
        addView(rightLayout);
        addView(bottomLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // The area is split into columns + 1 equal cells, so columns counts interior lines. For a
        // 600 px wide area and 5 columns, cellW is 100.
        float cellW = (float) contentRect.width() / (columns + 1);
        float cellH = (float) contentRect.height() / (rows + 1);

        // Generate rulers
        float nodeX = contentRect.left, nodeY = contentRect.top;
        float limx = contentRect.right, limy = contentRect.bottom;
        // Drawing columns + 2 lines includes both borders. With the numbers above, x runs from
        // left to left + 600 in steps of 100, giving seven lines.
        for (int i = 0; i < columns + 2; i++){
            float x = i * cellW + nodeX;
            canvas.drawLine(x, nodeY, x, limy, paint);
        }
        for (int j = 0; j < rows + 2; j++){
            float y = j * cellH + nodeY;
            canvas.drawLine(nodeX, y, limx, y, paint);
        }

        // Generate chart
        for (ChartSeries series : series)
            series.draw(canvas, contentRect, valueRange);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each inner edge sits past its strip plus the stroke. For yAxisWidth 40 and strokeWidth
        // 2, leftMost is 41. On a 500 px wide view with rightWidth 30, rightMost is 468.
        int leftMost = yAxisWidth + strokeWidth - 1;
        int topMost = xAxisHeight + strokeWidth - 1;
        int rightMost = getWidth() - rightWidth - strokeWidth;
        int bottomMost = getHeight() - bottomHeight - strokeWidth;

        contentRect.set(leftMost, topMost, rightMost, bottomMost);

        LayoutParams customSizeParams = (LayoutParams) leftLayout.getLayoutParams();
        customSizeParams.height = contentRect.height();
        leftLayout.setLayoutParams(customSizeParams);
        customSizeParams = (LayoutParams) topLayout.getLayoutParams();
        customSizeParams.width = contentRect.width();
        topLayout.setLayoutParams(customSizeParams);
        customSizeParams = (LayoutParams) rightLayout.getLayoutParams();
        customSizeParams.height = contentRect.height();
        rightLayout.setLayoutParams(customSizeParams);
        customSizeParams = (LayoutParams) bottomLayout.getLayoutParams();
        customSizeParams.width = contentRect.width();
        bottomLayout.setLayoutParams(customSizeParams);

        // The strips are positioned by hand after super.onLayout so they fill the margins exactly
        // around contentRect. The left and right strips span its height; the top and bottom strips
        // span its width.
        leftLayout.layout(0, topMost, leftMost, bottomMost);
        topLayout.layout(leftMost, 0, rightMost, topMost);
        rightLayout.layout(rightMost, topMost, getWidth(), bottomMost);
        bottomLayout.layout(leftMost, bottomMost, rightMost, getHeight());

    }
}
