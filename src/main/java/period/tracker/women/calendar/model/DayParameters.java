/*
 * Holds one day's readings: id, timestamp, temperature in both units, an icon number and a note.
 * The temperature setters keep Celsius and Fahrenheit in step, so whichever unit was set last
 * decides the pair. The unit-string accessors choose between them.
 */
package period.tracker.women.calendar.model;

public class DayParameters {
    private Long timestamp;
    private Long id;
    private float celsius;
    private float fahrenheit;
    private int icon;
    private String note;

    public float getTemperature(String unit) {
        // Any unit other than "F", including null, gives Celsius.
        return "F".equals(unit) ? fahrenheit : celsius;
    }

    public void setTemperature(float value, String unit) {
        if ("F".equals(unit)) {
            setFahrenheit(value);
        } else {
            setCelsius(value);
        }
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setFahrenheit(float fahrenheit) {
        this.fahrenheit = fahrenheit;
        // 0.5555556 is about 5/9; for example, 98.6 F gives about 37.0 C.
        this.celsius = 0.5555556f * (fahrenheit - 32.0f);
    }

    public void setCelsius(float celsius) {
        this.celsius = celsius;
        // For example, 37 C gives 98.6 F.
        this.fahrenheit = 32.0f + 1.8f * celsius;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getCelsius() {
        return celsius;
    }

    public int getIcon() {
        return icon;
    }

    public String getNote() {
        return note;
    }

    public float getFahrenheit() {
        return fahrenheit;
    }

    @Override
    public String toString() {
        return "DayParameters [id=" + id + ", timestamp=" + timestamp + ", C temperature=" + celsius + ", F temperature="
                + fahrenheit + ", icon=" + icon + ", note=" + note + "]";
    }


}
