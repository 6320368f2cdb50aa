package com.tordetor.NOAA_Now;

public class CoordinateConverter {

    /**
     * Converts a coordinate string (like "33.51N" or "75.70W") to a signed decimal double.
     * Also handles strings that are already in decimal format (like "-33.51").
     *
     * @param coordinatePart The coordinate string.
     * @return The signed decimal coordinate.
     * @throws IllegalArgumentException if the string is null, empty or not a valid coordinate.
     */
    public static double convertToDecimal(String coordinatePart) {
        if (coordinatePart == null || coordinatePart.trim().isEmpty()) {
            throw new IllegalArgumentException("Coordinate string cannot be null or empty.");
        }

        String cleanCoord = coordinatePart.trim();

        // First, try to parse it directly in case it's already a decimal number.
        try {
            return Double.parseDouble(cleanCoord);
        } catch (NumberFormatException e) {
            // Not a plain decimal, so we assume it's in the N/S/E/W format and proceed.
        }

        char directionChar = cleanCoord.toUpperCase().charAt(cleanCoord.length() - 1);
        String numericPart = cleanCoord.substring(0, cleanCoord.length() - 1);
        double value;

        // Validate the direction character
        if (directionChar != 'N' && directionChar != 'S' && directionChar != 'E' && directionChar != 'W') {
            throw new IllegalArgumentException("Invalid coordinate format. Directional character (N, S, E, W) is missing or invalid.");
        }

        try {
            value = Double.parseDouble(numericPart);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid number format in coordinate string.", e);
        }

        // Return the value, negated if it's South or West.
        return (directionChar == 'S' || directionChar == 'W') ? -value : value;
    }
}
