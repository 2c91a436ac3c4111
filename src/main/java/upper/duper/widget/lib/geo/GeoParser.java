/*
 * Copies the text of the first woeid, timezone, country, locality1, locality2, admin1 and name
 * elements found anywhere below the document root into a new GeoResult. It is all or nothing: a
 * missing element makes item(0) null, and the resulting exception is caught and logged. Null is
 * then returned, as it is for a null document.
 */
package upper.duper.widget.lib.geo;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class GeoParser {
  
  public static GeoResult parse(Document doc) {
    GeoResult res = null;
    
    String woeid = null;
    String timezoneId = null;
    String countryCode = null ;
    String localityTown = null;
    String localitySuburb = null;
    String regionCode = null;
    String placeName = null;
    
    if(doc == null) {
      Log.e("GeoNamesHelper", "Invalid doc Geonames");
    }
    else {
      try {
        Element docElement = doc.getDocumentElement();
        docElement.normalize();
        
        woeid = docElement.getElementsByTagName("woeid").item(0).getTextContent();
        timezoneId = docElement.getElementsByTagName("timezone").item(0).getTextContent();
        countryCode = docElement.getElementsByTagName("country").item(0).getTextContent();
        localityTown = docElement.getElementsByTagName("locality1").item(0).getTextContent();
        localitySuburb = docElement.getElementsByTagName("locality2").item(0).getTextContent();
        regionCode = docElement.getElementsByTagName("admin1").item(0).getTextContent();
        placeName = docElement.getElementsByTagName("name").item(0).getTextContent();
      } catch (Exception e) {
        Log.e("GeoNamesHelper", "Something wrong with parser data");
        return res;
      }
      // The argument order differs from the reads above: woeid, name, admin1, country, locality1,
      // locality2, timezone.
      res = new GeoResult(woeid, placeName, regionCode, countryCode, localityTown, localitySuburb, timezoneId);
    }
    return res;
  }
}
