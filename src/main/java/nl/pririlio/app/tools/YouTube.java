/*
 * Fetches title, description, poster image and video URL for a YouTube watch link. getDataForUrl
 * takes the "v" query parameter and appends it to the feed base URL. It then loads that URL
 * through a Resource with DataParser, on a background task, and the listener receives a Data.
 * DataParser reads the returned XML and takes the text of the first media:content, media:title,
 * media:description and media:thumbnail elements. Data is a holder with getters only.
 */
package nl.pririlio.app.tools;

import android.net.UrlQuerySanitizer;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nl.pririlio.app.tools.resource.Parser;
import nl.pririlio.app.tools.resource.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YouTube {
    public static class Data {
        private String title, description;
        private URL posterImage;
        private URL videoUrl;

        public Data(String title, String description, URL posterImage, URL videoUrl) {
            this.title = title;
            this.description = description;
            this.posterImage = posterImage;
            this.videoUrl = videoUrl;
        }

        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public URL getPosterImage() { return posterImage; }
        public URL getVideoUrl() { return videoUrl; }
    }

    private static class DataParser implements Parser<Data> {
        public Data parse(Resource<Data>.ResourceTask source, InputStream is, long contentLength) throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DTDs so the feed cannot pull in external entities
            try {
                // If the factory does not know this feature, setFeature throws and the code falls
                // back to leaving entity references unexpanded.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            Element root = doc.getDocumentElement();

            // The default factory is not namespace aware, so tags are matched by their prefixed
            // names as written.
            String videoUrl = root.getElementsByTagName("media:content").item(0).getTextContent();
            String title = root.getElementsByTagName("media:title").item(0).getTextContent();
            String description = root.getElementsByTagName("media:description").item(0).getTextContent();
            String posterImage = root.getElementsByTagName("media:thumbnail").item(0).getTextContent();

            // A malformed URL throws out of parse; Resource stores that exception and reports it
            // through the listener's onError.
            return new Data(title, description, new URL(posterImage), new URL(videoUrl));
        }

    }

    public static void getDataForUrl(URL url, Resource.Listener<Data> listener) {
        String baseUrl = "http://gdata.youtube.com/feeds/api/videos/";

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // Without this, the sanitizer drops every parameter that has no registered rule, including
        // "v".
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.parseQuery(url.getQuery());

        String id = sanitizer.getValue("v");

        try {
            URL dataUrl = new URL(baseUrl+id);
            Resource<Data> resource = new Resource<Data>(dataUrl, new DataParser());
            resource.load(listener);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
