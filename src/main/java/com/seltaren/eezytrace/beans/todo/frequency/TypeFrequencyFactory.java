package com.seltaren.eezytrace.beans.todo.frequency;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.todo.frequency.provider.AnnualTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.BiAnnualTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.BiWeeklyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.BidailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.BimonthlyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.DailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.DecaDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.EnneaDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.FridayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.HeptaDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.HexaDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.MondayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.MonthlyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.OctoDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.PentaDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.QuadriDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.QuadriWeeklyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.QuarterTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.SaturdayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.SundayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TenTimesPerYearTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.ThursdayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TriDailyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TriMonthlyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TriWeeklyTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TuesdayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.WednesdayTodo;
import com.seltaren.eezytrace.beans.todo.frequency.provider.WeeklyTodo;
import com.seltaren.eezytrace.common.enums.EnumFrequence;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;

public class TypeFrequencyFactory extends Factory<TodoFrequencyProvider, Frequence>{

    /* (non-Javadoc)
     * @see com.seltaren.eezytrace.beans.Factory#getInstanceWithCode(java.lang.Object)
     */
    @Override
    public TodoFrequencyProvider getInstanceWithCode(Frequence codeFrequency) throws PlatformException {
        // Stays null unless a branch below matches, which makes null the single signal for a
        // missing, inactive or unknown frequency.
        TodoFrequencyProvider provider = null;

        // Both tests guard the whole chain: a null record, or one whose isActive() is false, skips
        // every comparison and returns null. The null check must come first, or isActive() would
        // be called on null.
        if (codeFrequency != null && codeFrequency.isActive()) {
            // Codes are compared with equalsIgnoreCase against name(), so a stored code of
            // quotidien or Quotidien selects DailyTodo just as QUOTIDIEN does. Enum constant names
            // are unique, so at most one branch can match and the order of the branches does not
            // change the result.
            if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.QUOTIDIEN.name())) {
                // Every provider constructor declares PlatformException; nothing here catches it,
                // so it propagates out of this method unchanged.
                provider = new DailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.HEBDOMADAIRE.name())) {
                provider = new WeeklyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.MENSUEL.name())) {
                // MENSUEL and BIMENSUEL both yield month-long windows; BimonthlyTodo only raises
                // the expected count from 1 to 2.
                provider = new MonthlyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.BIMENSUEL.name())) {
                provider = new BimonthlyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.TRIMESTRIEL.name())) {
                provider = new QuarterTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.ANNUEL.name())) {
                provider = new AnnualTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.DIX_FOIS_PAR_AN.name())) {
                provider = new TenTimesPerYearTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.LUNDI.name())) {
                provider = new MondayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.MARDI.name())) {
                provider = new TuesdayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.MERCREDI.name())) {
                provider = new WednesdayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.JEUDI.name())) {
                provider = new ThursdayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.VENDREDI.name())) {
                provider = new FridayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.SAMEDI.name())) {
                provider = new SaturdayTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.DIMANCHE.name())) {
                provider = new SundayTodo();
                
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.BIQUOTIDIEN.name())) {
                // The codes from BIQUOTIDIEN to DECAQUOTIDIEN all reuse DailyTodo's one-day window
                // and differ only in the expected count, 2 through 10.
                provider = new BidailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.TRIQUOTIDIEN.name())) {
                provider = new TriDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.QUADRIQUOTIDIEN.name())) {
                provider = new QuadriDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.PENTAQUOTIDIEN.name())) {
                provider = new PentaDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.HEXAQUOTIDIEN.name())) {
                provider = new HexaDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.HEPTAQUOTIDIEN.name())) {
                provider = new HeptaDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.OCTOQUOTIDIEN.name())) {
                provider = new OctoDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.ENNEAQUOTIDIEN.name())) {
                provider = new EnneaDailyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.DECAQUOTIDIEN.name())) {
                provider = new DecaDailyTodo();
                
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.BIHEBDOMADAIRE.name())) {
                provider = new BiWeeklyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.TRIHEBDOMADAIRE.name())) {
                provider = new TriWeeklyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.QUADRIHEBDOMADAIRE.name())) {
                provider = new QuadriWeeklyTodo();
                
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.TRIMENSUEL.name())) {
                provider = new TriMonthlyTodo();
            } else if (codeFrequency.getCode().equalsIgnoreCase(EnumFrequence.SEMESTRIEL.name())) {
                // SEMESTRIEL selects BiAnnualTodo, whose windows run from January to June and from
                // July to December.
                provider = new BiAnnualTodo();
            }
        }

        // Null reaches the caller for a null record, an inactive record, or a code matched by none
        // of the branches above.
        return provider;
    }

}
