package com.tordetor.NOAA_Now;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

// NDBC positions come as signed decimals or with a hemisphere letter; south and west are negative.
public class CoordinateConverterTest {
    @Test
    public void hemisphereFormsGiveSignedDegrees() {
        assertEquals(33.51, CoordinateConverter.convertToDecimal("33.51N"), 0);
        assertEquals(-33.51, CoordinateConverter.convertToDecimal("33.51S"), 0);
        assertEquals(120.25, CoordinateConverter.convertToDecimal(" 120.25E "), 0);
        assertEquals(-75.7, CoordinateConverter.convertToDecimal("75.70w"), 0);
        assertEquals(-75.7, CoordinateConverter.convertToDecimal("-75.70"), 0);
        assertThrows(IllegalArgumentException.class, () -> CoordinateConverter.convertToDecimal("75.70X"));
    }
}
