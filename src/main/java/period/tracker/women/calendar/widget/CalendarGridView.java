/*
 * Custom view that draws one week row of a month calendar: seven cells with an optional weekday
 * header. setWeek fills per-column day numbers, flags and weekdays starting from a given first
 * day. onDraw recomputes the layout from the current size and asks the calculator for each day's
 * status to color the cell. It then draws the day number, a today mark, and, from the activity's
 * day records, a temperature and an icon marker. A touch-down picks a column from the x position
 * and asks the activity to open that day; touch-up, Enter or d-pad center notifies the
 * CellClickListener. One Paint is shared and reconfigured by every draw step, so each step sets
 * the properties it relies on.
 */
package period.tracker.women.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

import period.tracker.women.calendar.CalendarActivity;
import period.tracker.women.calendar.R;
import period.tracker.women.calendar.fertility.FertilityCalculator;
import period.tracker.women.calendar.fertility.FertilityStatus;
import period.tracker.women.calendar.model.DayParameters;
import period.tracker.women.calendar.util.CalendarDates;

@SuppressWarnings("deprecation")
public class CalendarGridView extends View {

    /**
     * markerTypeface is set before temperatures and icon labels are drawn; dayTypeface is left on
     * the paint after a day number is drawn.
     */
    private static final Typeface dayTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    private static final Typeface markerTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);


    /** Used to compute text bounds. */
    private Rect textBounds = new Rect();
    /** Names of the days of the week. */
    private String[] dayNames = new String[10];
    /**
     * Both rects are reused for every column: computeLayout sets their top and bottom, and
     * layoutColumn moves their left and right.
     */
    private RectF headerRect = new RectF();
    private RectF cellRect = new RectF();
    /** Paint used for all drawing. */
    protected Paint paint = null;
    /**
     * When null, clicks and key presses notify nobody.
     */
    protected CellClickListener clickListener = null;
    private boolean showHeader = false;
    /**
     * setCellSize writes into this same instance, which the constructor installed as the view's
     * layout params.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // cellFlags bits: 1 = today, 4 = day belongs to the displayed month
    private int[] weekdays = new int[7], dayOfMonths = new int[7];
    /**
     * weekdays, dayOfMonths and cellFlags are parallel per-column arrays whose index 0 is the
     * week's first day; weekdays is filled only when headers are shown.
     */
    private byte[] cellFlags = new byte[7];
    private float headerHeight = 0, gridLeft = 0, cellWidth = 0;
    /**
     * True from touch-down until touch-up or cancel; while true, pressedColumn is drawn in the
     * clicked color.
     */
    private boolean pressed = false;
    /**
     * Column index 0..6 of the last pressed cell.
     */
    private int pressedColumn;
    /**
     * setWeek walks this forward and then restores it, so outside setWeek it always holds the
     * first shown day; getWeekStartDate returns this instance itself.
     */
    private Calendar weekStart = Calendar.getInstance();
    /**
     * Taken once from the activity in the constructor; when null, every cell is drawn as UNKNOWN.
     */
    FertilityCalculator calculator;
    private CalendarActivity activity;

    /**
     * You probably want to use {@link #computeHeaderHeight(Paint)} to determine
     * the <code>headerHeight</code> value.
     * @param headerHeight         Height of the weekday header
     * @param activity             Calendar screen that supplies the cycle and the day records
     */
    public CalendarGridView(Context context, float headerHeight, CalendarActivity activity) {
        super(context);
        // Calendar's day constants run from SUNDAY = 1 to SATURDAY = 7, so dayNames is indexed
        // directly by DAY_OF_WEEK values.
        dayNames[Calendar.MONDAY] = context.getResources().getString(R.string.mon);
        dayNames[Calendar.TUESDAY] = context.getResources().getString(R.string.tue);
        dayNames[Calendar.WEDNESDAY] = context.getResources().getString(R.string.wed);
        dayNames[Calendar.THURSDAY] = context.getResources().getString(R.string.thu);
        dayNames[Calendar.FRIDAY] = context.getResources().getString(R.string.fri);
        dayNames[Calendar.SATURDAY] = context.getResources().getString(R.string.sat);
        dayNames[Calendar.SUNDAY] = context.getResources().getString(R.string.sun);
        this.headerHeight = headerHeight;
        this.calculator = activity.getPeriodCycle();
        this.activity = activity;
        paint = new Paint();
        setFocusable(true);
        setLayoutParams(layoutParams);
    }

    /**
     * Uses the same size, typeface and bold setting as drawHeader, so the measured height matches
     * the drawn text. For example, ascent -10 and descent 3 give 10 + 3 + 10 = 23.
     */
    public static float computeHeaderHeight(Paint paint) {
        paint.setTypeface(null);
        paint.setTextSize(11);
        paint.setFakeBoldText(true);
        return
                // This text's height (as with 'Ty') + initial space + final space + top divider + bottom divider
                - paint.ascent() + paint.descent() + 4 + 4 + 1 + 1;
    }

    private int columnAt(Float x) {
        // The 2 px is the cell's left offset. For example, x = 150 with cellWidth 50 gives 148 /
        // 50 = 2.96, truncated to column 2.
        return (int)((x - 2f) / cellWidth);
    }

    /**
     * Selection overrides status, and ovulation shares the fertile color. UNKNOWN gets a neutral
     * color of its own.
     */
    private void drawCellBackground(Canvas g, boolean selected, boolean today, FertilityStatus status) {
        if (selected) {
            paint.setColor(getResources().getColor(R.color.calendarClickedCellBg));
        } else if (!FertilityStatus.OVULATION_DAY.equals(status) && !FertilityStatus.FERTILE.equals(status)) {
            if (FertilityStatus.PROBABLY_NOT_FERTILE.equals(status) || FertilityStatus.MENSTRUAL_FIRST_DAY.equals(status)) {
                paint.setColor(getResources().getColor(R.color.calendarProbablyNotFertileCellBg));
            } else if (FertilityStatus.NOT_FERTILE.equals(status)) {
                paint.setColor(getResources().getColor(R.color.calendarNotFertileCellBg));
            } else {
                paint.setColor(getResources().getColor(R.color.calendarUnknownCellBg));
            }
        } else {
            paint.setColor(getResources().getColor(R.color.calendarFertileCellBg));
        }
        // Fills cellRect, so layoutColumn must have placed it on the current column first.
        g.drawRect(cellRect, paint);
    }

    private void layoutColumn(RectF out, int column) {
        // For example, cellWidth 50 and column 2 give left 101 and right 149, and the next cell
        // starts at 151; the 1 px trimmed on each side leaves a 2 px gap between cells.
        out.left  = (gridLeft + 1) + column * cellWidth;
        out.right = out.left + cellWidth - 1 - 1;
    }

    private void computeLayout() {
        // Recomputed on every draw from the current width. For example, a width of 352 gives (352
        // - 2) / 7 = 50 per cell.
        cellWidth = (getWidth() - gridLeft - 1 - 1) / 7f;

        // The header rect is sized only when a header height was given; its bottom is top +
        // headerHeight - 2.
        if (headerHeight != 0) {
            headerRect.top = 1;
            headerRect.left = gridLeft + 1;
            headerRect.right = getWidth() - 1;
            headerRect.bottom = headerRect.top + headerHeight - 1 - 1;
        }
        // The horizontal bounds here are overwritten per column by layoutColumn; only top and
        // bottom carry over.
        cellRect.set(gridLeft + 1, headerHeight + 1, getWidth() - 1, getHeight() - 1);
    }

    private void drawHeader(Canvas g, int column, boolean today, boolean last) {
        if (!showHeader) return;
        paint.setColor(getResources().getColor(R.color.calendarHeaderBg));
        g.drawRect(headerRect, paint);
        paint.setTypeface(null);
        paint.setTextSize(11);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setColor(getResources().getColor(R.color.calendarHeaderText));
        int textHeight = (int) getTextHeight();
        // Only reached when headers are on, which is exactly when setWeek fills weekdays.
        String dayName = dayNames[weekdays[column]];
        // Centers the name: rect left plus half its width minus half the text width, each halved
        // by an integer shift.
        g.drawText(dayName, (int) headerRect.left + ((int) headerRect.width() >> 1) -
                ((int) paint.measureText(dayName) >> 1), textHeight + headerRect.top + 2, paint);
    }

    /**
     * If a cell is clicked, the listener's
     * {@link CellClickListener#onCellClick(CalendarGridView)} method will be called
     */
    public void notifyClickListener() {
        // Does nothing when no listener is set.
        if (clickListener != null) {
            clickListener.onCellClick(this);
        }
    }

    /** Sets the current cell dimensions. */
    public void setCellSize(float width, float height) {
        // Sizes are truncated to whole pixels.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
    }

    /**
     * Draw a day number in the bottom-right corner of the cell that fits into the
     * cell's borders.  If 'today', mark the bottom-right corner.
     */
    public void drawDayNumber (Canvas g, int day, boolean valid, boolean today) {
        String dayText = Integer.toString(day);

        paint.setTypeface(null);
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setFakeBoldText(true);
        paint.setAlpha(255);
        paint.setUnderlineText(false);

        // The text is a third of the cell height, capped at 20. For example, a 90 px cell gives
        // 30, which is capped to 20; for today the size is 21 and the text bold.
        float dayHeight = (int) cellRect.height() / 3f;
        if (dayHeight > 20) dayHeight = 20;
        paint.setTextSize(dayHeight);
        if (today) {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paint.setTextSize(dayHeight + 1);
        }

        // Right-aligns the number 6 px inside the cell's right edge.
        int dx = (int) cellRect.right - (int) paint.measureText(dayText) - 4 - 2;
        // Adding -ascent and subtracting the full text height leaves the baseline at bottom minus
        // descent minus 4, so descenders clear the cell bottom.
        int dy = (int) cellRect.bottom + (int) -paint.ascent() - (int) getTextHeight() - 2*2;

        // If outside current month, gray out
        if (valid) paint.setColor(getResources().getColor(R.color.calendarCellText));
        else paint.setColor(getResources().getColor(R.color.calendarInactiveCellText));

        g.drawText(dayText, dx, dy+1, paint);

        paint.setUnderlineText(false);
        paint.setTypeface(dayTypeface);

        if (today)
        {
            paint.setColor(getResources().getColor(R.color.calendarTodayIndicator));

            // The today mark is an L in the bottom-right corner. For example, an 80 px cell gives
            // arms of 10 px drawn with a 4 px round-capped stroke.
            float markSide = (int) cellRect.height() / 8f;
            float markWidth = (int) cellRect.height() / 20f;
            paint.setColor(getResources().getColor(R.color.calendarTodayIndicator));
            paint.setStrokeWidth(markWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float rightPadding = markWidth;
            g.drawLine(cellRect.right - rightPadding - markSide, cellRect.bottom - markWidth, cellRect.right - rightPadding, cellRect.bottom - markWidth, paint);
            g.drawLine(cellRect.right - rightPadding, cellRect.bottom - markWidth, cellRect.right - rightPadding, cellRect.bottom - markWidth - markSide, paint);
        }
    }

    /**
     * Set the seven days shown, starting at <code>firstDay</code>.
     * @param displayHeaders       Whether the weekday names are drawn
     * @param firstDay             The first day of the week
     * @param month                The month of the displayed calendar page
     * @param now                  The <code>Calendar</code> for today
     */
    public void setWeek(boolean displayHeaders, Calendar firstDay, int month, Calendar now) {
        this.showHeader = displayHeaders;
        // Only the millis are copied, so the caller's Calendar is not changed.
        weekStart.setTimeInMillis(firstDay.getTimeInMillis());

        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDayOfMonth = now.get(Calendar.DAY_OF_MONTH);

        // Each pass records one day, then steps forward; adding to DAY_OF_YEAR carries into the
        // next month and year.
        for (int i = 0; i < 7; i++) {
            int y = weekStart.get(Calendar.YEAR);
            int m = weekStart.get(Calendar.MONTH);
            int d = weekStart.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);

            boolean isToday = y == nowYear && m == nowMonth && d == nowDayOfMonth;
            byte flags = (byte)(
                    (isToday ? 1 : 0));
            // month is compared with Calendar.MONTH, which counts from 0. For example, today
            // inside the displayed month gives flags 1 | 4 = 5, and a day from the next month
            // gives 0.
            flags |= (m == month ? 4 : 0);
            cellFlags[i] = flags;
            dayOfMonths[i] = d;

            if (showHeader) weekdays[i] = dayOfWeek;
            weekStart.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Restoring the start keeps onDraw and touch handling counting from the first shown day.
        weekStart.setTimeInMillis(firstDay.getTimeInMillis());
    }

    public int getPressedColumn() {
        return pressedColumn;
    }

    public float getTextHeight() {
        // Depends on the paint's current text size, so the result follows whatever setTextSize ran
        // last.
        return -paint.ascent() + paint.descent();
    }

    public Calendar getWeekStartDate() {
        return weekStart;
    }

    @Override
    protected void onDraw(Canvas g) {
        super.onDraw(g);

        computeLayout();
        // Copy the week start and clear its time of day
        Calendar date = (Calendar) weekStart.clone();
        CalendarDates.resetTime(date);
        // All sizes scale with the cell height, with some capped. For example, a 90 px cell gives
        // a temperature size of 22.5, capped to 14, and a heart size of 36, capped to 20. The
        // marker distance and diameter are both 15, and the heart margin is 11.25.
        float tempHeight = (int) cellRect.height() / 4f;
        if (tempHeight > 14) tempHeight = 14;

        float heartHeight = (int) cellRect.height() / 2.5f;
        if (heartHeight > 20) heartHeight = 20;
        float markerDistance = (int) cellRect.height() / 6.0f;
        float markerDiameter = (int) cellRect.height() / 6.0f;
        float heartInnerMargin = (int) cellRect.height() / 8.0f;
        for (int i = 0; i < 7; i++) {
            int day = dayOfMonths[i];
            // Only the pressed column is highlighted, and only while the press lasts.
            boolean selected = (i == pressedColumn && pressed);

            byte flags = cellFlags[i];
            boolean isToday = (flags & 1) != 0, last = (flags & 2) != 0,
                    valid = (flags & 4) != 0;// the day has to belong to current calendar view

            FertilityStatus status = FertilityStatus.UNKNOWN;
            if (calculator != null) {
                status = calculator.statusOf(date);
            }

            // The header is placed and drawn before the cell because both share the per-column
            // layout step.
            layoutColumn(headerRect, i);
            drawHeader(g, i, isToday, last);
            layoutColumn(cellRect, i);
            drawCellBackground(g, selected, isToday, status);
            drawDayNumber(g, day, valid, isToday);

            paint.setTextSize(tempHeight);
            paint.setTypeface(markerTypeface);
            // Day record keys must equal the midnight millis produced by resetTime on this week's
            // dates.
            if (activity.getDayRecords().containsKey(date.getTimeInMillis())) {
                DayParameters param = activity.getDayRecords().get(date.getTimeInMillis());
                // The temperature goes in the top-left corner with one decimal and a degree sign,
                // formatted with the default locale, and only when it is above zero.
                if (param.getTemperature(activity.getTemperatureUnit()) > 0.0f) {
                    paint.setColor(getResources().getColor(R.color.calendarCellText));
                    g.drawText(String.format("%.1f\u00b0", param.getTemperature(activity.getTemperatureUnit())),
                            cellRect.left + 4.0f, cellRect.top + 4.0f + tempHeight, paint);
                }
                // Icon 1 draws a heart in the bottom-left corner. Larger values draw a filled
                // circle holding icon - 1; for example, icon 3 shows "2". Zero or below draws
                // nothing.
                if (param.getIcon() > 0) {
                    if (param.getIcon() == 1) {
                        paint.setColor(getResources().getColor(R.color.sexCircleIcon));
                        paint.setTextSize(heartHeight);
                        g.drawText("\u2665", cellRect.left + heartInnerMargin / 2f, cellRect.bottom - heartInnerMargin, paint);
                    } else {
                        paint.setColor(getResources().getColor(R.color.menstruationCircleIcon));
                        String label = "" + (param.getIcon() - 1);
                        float width = paint.measureText(label);
                        paint.getTextBounds(label, 0, label.length(), textBounds);
                        // The circle's center sits half the label width right of the label start
                        // and half the text-bounds height above its baseline, so the white label
                        // lands inside it.
                        g.drawCircle(width / 2f + (cellRect.left + markerDistance), (cellRect.bottom - markerDistance) - (textBounds.height() / 2), markerDiameter, paint);
                        paint.setColor(Color.WHITE);
                        g.drawText(label, cellRect.left + markerDistance, cellRect.bottom - markerDistance, paint);
                    }
                }
            }
            // The date advances in step with column i, so each record lookup matches its cell.
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraws so the change of focus shows at once.
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                notifyClickListener();
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Returning true on ACTION_DOWN is what lets this view receive the following up or cancel
        // events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            result = true;
            pressed = true;
            invalidate();
            // The column comes from getRawX, the screen x, shifted left by 10 dp. For example, at
            // density 2 the shift is 20 px.
            int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int column = columnAt(event.getRawX() - distance);
            this.pressedColumn = column;
            Calendar calendar = (Calendar) weekStart.clone();
            // The opened day is weekStart plus the column's day count; the day's parameters open
            // on touch-down, before the finger lifts.
            calendar.add(Calendar.DAY_OF_MONTH, column);
            activity.openDayParameters(calendar.getTimeInMillis());
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            result = true;
            pressed = false;
            invalidate();
        }
        // Touch-up clears the highlight and then notifies the listener; other actions return
        // false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            result = true;
            pressed = false;
            invalidate();
            notifyClickListener();
        }
        return result;
    }

}
