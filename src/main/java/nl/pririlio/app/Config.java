/*
 * Holds compile-time constants: service endpoints built by adding a resource path and a JSON
 * format query to one base address, the list page size, a location timeout and the date patterns
 * used for parsing and display.
 */
package nl.pririlio.app;

public class Config {

	public static final String API_BASE	    	= "http://www.zoo.example/aapie/2.0/";

	public static final String DATA_HOST 		= "http://www.zoo.example";

	/**
	 * Each endpoint is joined to API_BASE at compile time, so changing the base changes all three.
	 */
	public static final String EVENT_API_URL = API_BASE + "eventoccurrence/?format=json";
	public static final String ROUTE_API_URL = API_BASE + "route/?format=json";
	public static final String PAGE_API_URL = API_BASE + "page/?format=json";

	public static final String DETAIL_URL      = "http://:9000/detail.html";
	public static final String ROUTE_MAP_URL   = "http://:9000/map.html";

	/**
	 * 5 * 60 evaluates to 300.
	 */
	public static final long LAST_KNOWN_LOCATION_TIMEOUT = 5 * 60;

	public static final int FETCH_ROWS = 20;

	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String DATE_FORMAT_REQUEST = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_FULL = "d MMMM yyyy";

	/**
	 * Puts the full weekday name (EEEE) before DATE_FORMAT_FULL, giving weekday, day number, month
	 * name and four-digit year.
	 */
	public static final String DATE_FORMAT_COMPLETE = "EEEE " + DATE_FORMAT_FULL;
    public static final boolean DEBUG = true;
    public static final boolean USE_LOCAL_DATA = true;

}
