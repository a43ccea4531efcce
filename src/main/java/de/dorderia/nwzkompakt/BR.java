/*
 * Keeps the binding-variable ids that layouts and binding classes share, so the numbers must stay
 * in step with them. Adding a variable whose name sorts between text and title would move title to
 * 7 and viewModel to 8.
 */
package de.dorderia.nwzkompakt;

/**
 * Ids of the data-binding variables, as the checked-in binding classes hard-code them (title 6,
 * isRegionSelected 1, onClick 3, viewModel 7): the app's variable names in alphabetical order,
 * counted from 1, with 0 meaning "all variables".
 */
public class BR {
    public static final int _all = 0;
    public static final int isRegionSelected = 1;
    public static final int margintop = 2;
    public static final int onClick = 3;
    public static final int showDivider = 4;
    public static final int text = 5;
    public static final int title = 6;
    public static final int viewModel = 7;
}
