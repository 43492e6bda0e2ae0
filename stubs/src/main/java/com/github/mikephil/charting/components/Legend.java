// Stand-in replacement for MPAndroidChart, written for this project: only the members the app calls.
// It draws nothing; it keeps what it is given so the code runs and the values can be read back.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
