/*
 * Reads the widget state kept in the private "USER_PREF" preferences file: place names, current
 * conditions and their units, ten numbered forecast slots and the geo lookup fields. This class
 * only reads these values, so they are written elsewhere. It also parses and prints date strings,
 * builds a calendar for the stored timezone and converts temperatures and distances. The class
 * caches nothing; each getter fetches the preferences through the Context it is given. The key
 * strings here must therefore match the ones used by whatever writes them.
 */
package upper.duper.widget.lib.geo;

import android.content.Context;
import android.util.Log;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static readers over the private "USER_PREF" shared preferences file. Most
 * text getters pass through orNA, so a missing, empty or "N/A" value shows as "-". Code getters
 * fall back to "3200" instead.
 */
public final class WidgetPrefs {
    
    
    //************************************************************************************
    //Get Prefs
    //************************************************************************************
    
    
    //CITY
    
        public static String getCity(Context context) {    
            // Reads widget_city, the same key getLocationName reads. Here orNA turns a missing or
            // "N/A" value into "-" for display, while getLocationName hands back the raw string.
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_city", "N/A"));
        }
        
        public static String getRegion(Context context) {    
            // Region and country follow the getCity pattern, each with its own key and the "-"
            // fallback.
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_region", "N/A"));
        }
        public static String getCountry(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_country", "N/A"));
        }
        
        /**
         * The name of the stored location, the city of the last weather fetched; "N/A" while none.
         */
        public static String getLocationName(Context context) {    
            // Skips orNA, so a missing key comes back as "N/A" and an empty stored value stays
            // empty. Callers that test for "N/A" must use this getter, because getCity would
            // already have turned that value into "-".
            return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_city", "N/A");
        }
        
    //CURRENT CONDITIONS 
    
      //CODE
            private static String orDefaultCode(String val) {
                    // Maps null, the empty string and "N/A" in any letter case (for example "n/a")
                    // to the fallback code "3200". Any other text, including whitespace or a
                    // non-numeric string, passes through untouched, so a caller that parses the
                    // result as a number must still handle bad input.
                    if(val == null || "".equalsIgnoreCase(val) || "N/A".equalsIgnoreCase(val)) {
                            return "3200";
                    } else {
                            return val;
                    }
            }
      
            public static String getCode(Context context) {    
                    // The preference default is already "3200", so for a missing key orDefaultCode
                    // returns it unchanged. The helper only changes the result when the stored
                    // value is empty or "N/A".
                    return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_code", "3200"));
            }
            
      //TEXT
            private static String orNA(String val) {
                    // Same test as orDefaultCode but with "-" as the fallback: null, "" and "n/a"
                    // all become "-". A value such as " " or "--" is returned as is, because
                    // nothing is trimmed.
                    if(val == null || "".equalsIgnoreCase(val) || "N/A".equalsIgnoreCase(val)) {
                            return "-";
                    } else {
                            return val;
                    }
            }

            public static String getText(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_text", "N/A"));
            }
            
      //DATE
            public static String getDate(Context context) {    
                // The date comes back as stored text; nothing here parses it, so its format is
                // whatever was written.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_date", "N/A"));
            }
      //TEMP
            public static String getTemp(Context context) {    
                // Returned as text with no unit attached; pair it with getTempUnit. Parse it to an
                // int before using celsiusToFahrenheit or fahrenheitToCelsius, and note that the
                // "-" fallback will not parse.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_temp", "N/A"));
            }
      //WIND
            public static String getWindDirection(Context context) {    
                // Wind direction and speed live under separate keys; the speed carries no unit,
                // which comes from getSpeedUnit.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_wind_direction", "N/A"));
            }
            public static String getWindSpeed(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_wind_speed", "N/A"));
            }
      //HUMIDITY
            public static String getHumidity(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_humidity", "N/A"));
            }
      //VISIBILITY
            public static String getVisibility(Context context) {    
                // Visibility is a distance whose unit comes from getDistUnit, just as pressure's
                // comes from getPressUnit.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_visibility", "N/A"));
            }
      //PRESSURE
            public static String getPressure(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_pressure", "N/A"));
            }
      //SUNRISE
            public static String getSunrise(Context context) {    
                // Sunrise and sunset are plain stored strings; they do not go through parseDate
                // here.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_sunrise", "N/A"));
            }
      //SUNSET
            public static String getSunset(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_sunset", "N/A"));
            }
            
      //TEMPUNIT
            public static String getTempUnit(Context context) {    
                // The unit getters share the "-" fallback, so a missing unit prints as "-" rather
                // than as an empty label.
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_temp_unit", "N/A"));
            }
      //DISTUNIT
            public static String getDistUnit(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_dist_unit", "N/A"));
            }
      //PRESUNIT
            public static String getPressUnit(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_press_unit", "N/A"));
            }
      //SPEEDUNIT
            public static String getSpeedUnit(Context context) {    
                return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_speed_unit", "N/A"));
            }
            
      //LAST UPDATE DATE
            public static String getLastUpdateDate(Context context) {    
                // Bypasses orNA: a missing key returns "N/A" and an empty stored value stays
                // empty, so callers can detect an absent value by comparing with "N/A".
                return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_last_update_date", "N/A");
            }
            
    //FORECASTS
        
      
      //*************** 1

                public static String getForecastDay(Context context) {    
                    // Slot 1 uses unsuffixed keys such as widget_forecast_day, while slots 2 to 10
                    // append "_2" through "_10". Code that loops over the slots by number must
                    // treat the first one separately.
                    return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day", "N/A"));
                }

                public static String getForecastDate(Context context) {    
                  return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date", "N/A"));
                }

                public static String getForecastLow(Context context) {    
                  return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low", "N/A"));
                }

                public static String getForecastHigh(Context context) {    
                  return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high", "N/A"));
                }

                public static String getForecastText(Context context) {    
                  return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text", "N/A"));
                }

                public static String getForecastCode(Context context) {    
                  // Forecast codes, like getCode, fall back to "3200" through orDefaultCode rather
                  // than to "-".
                  return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code", "3200"));
                }        
                
      //**************2
        
          public static String getForecastDay2(Context context) {    
              // From here on, each slot's six getters read keys ending in its number. For example,
              // slot 2 reads widget_forecast_day_2 through widget_forecast_code_2.
              return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_2", "N/A"));
          }

          public static String getForecastDate2(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_2", "N/A"));
          }

          public static String getForecastLow2(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_2", "N/A"));
          }

          public static String getForecastHigh2(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_2", "N/A"));
          }

          public static String getForecastText2(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_2", "N/A"));
          }

          public static String getForecastCode2(Context context) {    
            return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_2", "3200"));
          }
      //**************3
        
          public static String getForecastDay3(Context context) {    
              return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_3", "N/A"));
          }

          public static String getForecastDate3(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_3", "N/A"));
          }

          public static String getForecastLow3(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_3", "N/A"));
          }

          public static String getForecastHigh3(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_3", "N/A"));
          }

          public static String getForecastText3(Context context) {    
            return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_3", "N/A"));
          }

          public static String getForecastCode3(Context context) {    
            return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_3", "3200"));
          }

      //**************4

      public static String getForecastDay4(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_4", "N/A"));
      }

      public static String getForecastDate4(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_4", "N/A"));
      }

      public static String getForecastLow4(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_4", "N/A"));
      }

      public static String getForecastHigh4(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_4", "N/A"));
      }

      public static String getForecastText4(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_4", "N/A"));
      }

      public static String getForecastCode4(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_4", "3200"));
      }

      //**************5

      public static String getForecastDay5(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_5", "N/A"));
      }

      public static String getForecastDate5(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_5", "N/A"));
      }

      public static String getForecastLow5(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_5", "N/A"));
      }

      public static String getForecastHigh5(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_5", "N/A"));
      }

      public static String getForecastText5(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_5", "N/A"));
      }

      public static String getForecastCode5(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_5", "3200"));
      }

      //**************6

      public static String getForecastDay6(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_6", "N/A"));
      }

      public static String getForecastDate6(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_6", "N/A"));
      }

      public static String getForecastLow6(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_6", "N/A"));
      }

      public static String getForecastHigh6(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_6", "N/A"));
      }

      public static String getForecastText6(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_6", "N/A"));
      }

      public static String getForecastCode6(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_6", "3200"));
      }

      //**************7

      public static String getForecastDay7(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_7", "N/A"));
      }

      public static String getForecastDate7(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_7", "N/A"));
      }

      public static String getForecastLow7(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_7", "N/A"));
      }

      public static String getForecastHigh7(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_7", "N/A"));
      }

      public static String getForecastText7(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_7", "N/A"));
      }

      public static String getForecastCode7(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_7", "3200"));
      }

      //**************8

      public static String getForecastDay8(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_8", "N/A"));
      }

      public static String getForecastDate8(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_8", "N/A"));
      }

      public static String getForecastLow8(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_8", "N/A"));
      }

      public static String getForecastHigh8(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_8", "N/A"));
      }

      public static String getForecastText8(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_8", "N/A"));
      }

      public static String getForecastCode8(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_8", "3200"));
      }

      //**************9

      public static String getForecastDay9(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_9", "N/A"));
      }

      public static String getForecastDate9(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_9", "N/A"));
      }

      public static String getForecastLow9(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_9", "N/A"));
      }

      public static String getForecastHigh9(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_9", "N/A"));
      }

      public static String getForecastText9(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_9", "N/A"));
      }

      public static String getForecastCode9(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_9", "3200"));
      }

      //**************10

      public static String getForecastDay10(Context context) {    
          return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_day_10", "N/A"));
      }

      public static String getForecastDate10(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_date_10", "N/A"));
      }

      public static String getForecastLow10(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_low_10", "N/A"));
      }

      public static String getForecastHigh10(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_high_10", "N/A"));
      }

      public static String getForecastText10(Context context) {    
        return orNA(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_text_10", "N/A"));
      }

      public static String getForecastCode10(Context context) {    
        return orDefaultCode(context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_forecast_code_10", "3200"));
      } 
      
  //G E O    S T U F F
  
    //GEO
      public static String getWoeid(Context context) {    
        // The geo getters return raw values with "N/A" as the default and no orNA mapping. The
        // keys woeid and timezone_id are separate from geo_woeid and geo_tzid, so the two pairs
        // can hold different values. getRemoteCalendar reads timezone_id, not geo_tzid.
        return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("woeid", "N/A");
      }
      public static String getTimezoneId(Context context) {    
          // getRemoteCalendar reads this twice, once for its log line and once to choose the zone.
          return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("timezone_id", "N/A");
      }
      
      public static String getGeoWoeid(Context context) {    
        return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("geo_woeid", "N/A");
      }
      public static String getGeoTimezoneId(Context context) {    
          return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("geo_tzid", "N/A");
      }
      public static String getGeoCountry(Context context) {    
          return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("geo_country", "N/A");
      }
      public static String getGeoLocalityTown(Context context) {    
          return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("geo_locality_town", "N/A");
      }
      public static String getGeoLocalitySuburb(Context context) {    
          return context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("geo_locality_suburb", "N/A");
      }
    
    //REMOTE TIME AT GEO
      public static Date parseDate(String stringDate) {
          // The pattern matches the text currentTimestamp produces: date and time to the second,
          // separated by a space. A null or unparseable string is caught, its stack trace is
          // printed and the current time is returned, so a failed parse looks like the present
          // moment. Parsing uses the default timezone and is lenient, so an out-of-range field
          // such as month 13 rolls over into the next year. A fresh SimpleDateFormat per call
          // avoids sharing that class's mutable parse state across threads.
          DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date value = new Date();
          try {
              value = dateFormat.parse(stringDate);
          } catch(Exception e) {
              e.printStackTrace();
          }
          return value;
      }
      
      
      public static Date parseDateWithPattern(String stringDate, String pattern) {
          // Falls back to the current time just as parseDate does, but the caller supplies the
          // pattern. An invalid pattern makes the SimpleDateFormat constructor throw
          // IllegalArgumentException; that call sits outside the try, so the exception reaches the
          // caller.
          DateFormat dateFormat = new SimpleDateFormat(pattern);
          Date value = new Date();
          try {
              value = dateFormat.parse(stringDate);
          } catch(Exception e) {
              e.printStackTrace();
          }
          return value;
      }
      
      /**
       * Returns a calendar for the present moment in the timezone_id zone; TAG only labels the
       * debug log lines.
       */
      public static Calendar getRemoteCalendar(Context context, String TAG) {
          Log.d(TAG, "WS City: " + getCity(context));
          // Latitude and longitude are only logged, showing "0" when unset; they do not affect the
          // result.
          Log.d(TAG, "WS LAT LNG: " + context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_lat", "0") + " & "
                  + context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("widget_lng", "0"));
          Log.d(TAG, "WS Timezone ID: " + getTimezoneId(context));
          
          // TimeZone.getTimeZone returns GMT for an ID it does not recognise. The "N/A" default or
          // a misspelt ID therefore yields a GMT calendar rather than an error.
          TimeZone remoteTimezone = TimeZone.getTimeZone(getTimezoneId(context));
          
          // Calendar.getInstance starts at the current instant. setTimeZone keeps that instant and
          // only changes how fields are computed, so get(Calendar.HOUR_OF_DAY) afterwards reads
          // the wall-clock hour in the remote zone.
          Calendar remoteCalendar = Calendar.getInstance();
          remoteCalendar.setTimeZone(remoteTimezone);
          
          Log.d(TAG, "Remote time for " + getCity(context) + " :" + remoteCalendar.getTime());
          
          return remoteCalendar;
      }
  
  
  
      /**
       * Timestamp.toString gives local time as yyyy-mm-dd hh:mm:ss.fffffffff with at least one
       * fractional digit. Its first 19 characters are therefore the full date and time to the
       * second, the form parseDate reads back.
       */
      public static final String currentTimestamp() {
          Timestamp timestamp = new Timestamp(System.currentTimeMillis());
          String timeLong = timestamp.toString();
          return timeLong.substring(0, 19);//remove milliseconds
      }
    
  
    /**
     * Keeps the first 10 characters of the same Timestamp text, the year-month-day part in the
     * default zone. Timestamp zero-pads every field, so the cut never splits one.
     */
    public static final String currentDate() {
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      String timeLong = timestamp.toString();
      return timeLong.substring(0, 10);
    }
  
    /**
     * 9 * degrees is int arithmetic; dividing by 5f switches to float before 32 is added and
     * Math.round rounds to the nearest int. Example: 21 gives 189 / 5 = 37.8, plus 32 is 69.8,
     * rounded to 70, while -40 maps to -40. For inputs beyond about 238 million in magnitude, the
     * int product overflows before the division.
     */
    public static final int celsiusToFahrenheit(int degrees) {
        return Math.round(32 + ((9 * degrees) / 5f));
    }
    
  /**
   * 5 * (degrees - 32) is int arithmetic, then divided by 9f and rounded with halves going up.
   * Example: 70 gives 5 * 38 = 190, and 190 / 9 = 21.1, which rounds to 21. Round trips need not
   * return the input: 71 gives 21.7, rounded to 22, and celsiusToFahrenheit turns 22 into 72.
   */
  public static final int fahrenheitToCelsius(int degrees) {
    return Math.round(5 * (degrees - 32) / 9f);
  }
  
  /**
   * Divides by miles per kilometre, then rounds to two decimals by formatting and re-parsing, with
   * ties going half-even as DecimalFormat does by default. Locale.US symbols force a '.' separator
   * and the pattern has no grouping, which is what Double.parseDouble needs; a comma-decimal
   * device locale would otherwise break the parse. Example: 10 miles is 16.0934..., formatted as
   * "16.09" and returned as 16.09.
   */
  public static final double milesToKm(double miles) {
    DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
    return Double.parseDouble(df.format(miles / 0.621371192237334));
  }  
  
  /**
   * Divides by kilometres per mile with the same two-decimal rounding: 10 km is 6.2137...,
   * returned as 6.21. Small values vanish, so 0.004 km gives 0.0025 miles, which becomes 0.0.
   * Because each result is rounded, converting back and forth can differ from the starting value.
   */
  public static final double kmToMiles(double km) {
    DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
    return Double.parseDouble(df.format(km / 1.609344));
  }  
}
