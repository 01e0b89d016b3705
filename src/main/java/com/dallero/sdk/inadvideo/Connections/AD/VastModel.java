/*
 * Turns a VAST-style XML ad response into a flat set of string fields that the rest of the SDK
 * reads through getters. The string constructor wraps the text in a UTF-8 byte stream, builds a
 * pull parser and hands it to parseXmlAndStore. That method walks every event once: it reads
 * attributes at start tags, remembers the latest text, and at each end tag calls setAdInfo to
 * store that text in the field named by the tag. Repeated Tracking tags go through
 * setOriginalTracker using the shared trackerCounter, so their meaning comes from document order
 * alone. Parsing failures are printed, and the fields they affect stay null.
 */
package com.dallero.sdk.inadvideo.Connections.AD;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastModel {
    /**
     * Element and attribute names are compared against the parser's raw names; because namespace
     * processing is turned off, a prefixed tag would not match these constants.
     */
    private final String TAG_NAME_ERROR_LINK = "Error";
    private final String TAG_NAME_AD_ID = "Ad";
    private final String TAG_NAME_AD_TITLE = "AdTitle";
    private final String TAG_NAME_AD_DESCRIPTION = "Description";
    private final String TAG_NAME_AD_DURATION = "Duration";
    /**
     * The skip offset comes from the skipoffset attribute of the Linear start tag, not from
     * element text.
     */
    private final String TAG_NAME_AD_SKIP_TIME = "Linear";
    private final String TAG_NAME_AD_ICON = "StaticResource";
    private final String TAG_NAME_AD_TYPE = "UnitType";
    private final String TAG_NAME_AD_HREF = "MediaFile";
    private final String TAG_NAME_AD_CLICK_LINK = "ClickThrough";
    private final String TAG_NAME_TRACKING = "Tracking";
    private final String TAG_NAME_TRACK_CLICK = "ClickTracking";
    private final String TAG_NAME_TRACK_IMPRESSION = "Impression";
    private final String TAG_NAME_AD_TXT_CALL_TO_ACTION = "TargetText";
    private final String TAG_NAME_AD_PACKAGE_NAME = "packageName";
    private final String TAG_NAME_SEND_INSTALL = "install";
    private final String TAG_ATTR_AD_ID = "id";
    private final String TAG_ATTR_SKIP_TIME = "skipoffset";

    /**
     * Only the string constructor sets this; with the no-argument constructor it stays null, and
     * parsing happens only if a caller passes its own parser to parseXmlAndStore.
     */
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * All values are kept as the raw strings found in the XML: none are trimmed, parsed as numbers
     * or checked as URLs here. adUnitId and created_at are never filled by parsing and come only
     * from their setters.
     */
    private String adUnitId, created_at, adId, adTitle, adDescription, trackImpression, adDuration,
            adSkipTime, adIcon, adType, adHref, adClicklink, trackSkip, trackComplete,
            trackClick, trackStart, trackFirstQuartile, trackMidpoint,
            trackThirdQuartile, trackMute, trackUnmute, trackInstall, errorLink, adTxtCallToAction, adPackageName;

    /**
     * Index of the next Tracking slot: 2 maps to trackStart and 9 to trackUnmute in
     * setOriginalTracker. It is never reset, so a second parse on the same instance continues
     * numbering where the first one stopped.
     */
    private int trackerCounter = 2;
    private String xmlString = null;

    /**
     * Creates an empty model whose fields are filled only through setters or a later
     * parseXmlAndStore call.
     */
    public VastModel() {
    }

    /**
     * Parses at once. If the parser cannot be created or given its input, the exception is printed
     * and the object keeps all fields null; errors during the event walk itself are caught inside
     * parseXmlAndStore.
     */
    public VastModel(String xmlTag) {
        try {
            this.xmlString = xmlTag;

            // The string is encoded to UTF-8 bytes and setInput gets a null encoding, so the
            // parser works out the encoding from the bytes or the XML declaration.
            InputStream stream = new ByteArrayInputStream(this.xmlString.getBytes("UTF-8"));
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = xmlFactoryObject.newPullParser();
            // With namespace processing off, getName returns tag names exactly as written, which
            // is what the TAG_NAME constants are compared against.
            myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myParser.setInput(stream, null);

            parseXmlAndStore(myParser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * getName is read on every event but only used for START_TAG and END_TAG, where it is
     * non-null. For <AdTitle>Foo</AdTitle>, the START_TAG does nothing, the TEXT event stores
     * "Foo", and the END_TAG calls setAdInfo("AdTitle", "Foo").
     */
    public void parseXmlAndStore(XmlPullParser myParser) {
        // Holds the most recent TEXT event and is not cleared after an end tag. An element with no
        // text of its own therefore gets whatever text came last before its closing tag, such as
        // whitespace between elements.
        String xmlTagContent = null;
        int event;

        try {
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        // Ad and Linear are the only tags read through attributes; a missing
                        // attribute leaves the field null, because getAttributeValue returns null.
                        if (tagName.equals(TAG_NAME_AD_ID)) {
                            adId = myParser.getAttributeValue(null, TAG_ATTR_AD_ID);
                        } else if (tagName.equals(TAG_NAME_AD_SKIP_TIME)) {
                            adSkipTime = myParser.getAttributeValue(null, TAG_ATTR_SKIP_TIME);
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        xmlTagContent = myParser.getText();
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        setAdInfo(tagName, xmlTagContent);
                        break;
                    }
                }

                // Any exception here or above, including malformed XML, ends the walk and keeps
                // the fields set so far.
                event = myParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one closed element name to its field. A later element with the same name overwrites the
     * earlier value, so with several Impression tags only the last one survives. Unknown names
     * fall to default and are ignored.
     */
    public void setAdInfo(String xmlTagName, String xmlTagContent) {
        switch (xmlTagName) {
            case TAG_NAME_AD_TITLE: {// ad title
                this.adTitle = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_DESCRIPTION: { // ad description
                this.adDescription = xmlTagContent;
                break;
            }
            case TAG_NAME_TRACK_IMPRESSION: {// trackImpression
                this.trackImpression = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_DURATION: { // duration
                this.adDuration = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_ICON: { // icon
                this.adIcon = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_TYPE: { // ad type
                this.adType = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_HREF: { // adHref
                this.adHref = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_CLICK_LINK: { // adClicklink
                this.adClicklink = xmlTagContent;
                break;
            }
            case TAG_NAME_TRACK_CLICK: {
                this.trackClick = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_TXT_CALL_TO_ACTION: { // call to action text
                this.adTxtCallToAction = xmlTagContent;
                break;
            }
            case TAG_NAME_AD_PACKAGE_NAME: {
                this.adPackageName = xmlTagContent;
                break;
            }
            case TAG_NAME_SEND_INSTALL: {
                this.trackInstall = xmlTagContent;
                break;
            }
            case TAG_NAME_TRACKING: {
                // Tracking tags are assigned in document order, starting at trackStart
                setOriginalTracker(this.trackerCounter, xmlTagContent);
                // Incremented after every Tracking tag, including those past the last slot, so
                // every tag after the eighth also reaches the default branch.
                this.trackerCounter++;
                break;
            }
            case TAG_NAME_ERROR_LINK: {
                this.errorLink = xmlTagContent;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Slots run from 2 to 9 in the order start, first quartile, midpoint, third quartile,
     * complete, skip, mute, unmute. For example, the fifth Tracking tag arrives with counter 6 and
     * is stored as trackComplete; the Tracking element's own attributes are never consulted.
     */
    public void setOriginalTracker(int counter, String xmlTagContent) {
        switch (counter) {
            case 2: {
                this.trackStart = xmlTagContent;
                break;
            }
            case 3: {
                this.trackFirstQuartile = xmlTagContent;
                break;
            }
            case 4: {
                this.trackMidpoint = xmlTagContent;
                break;
            }
            case 5: {
                this.trackThirdQuartile = xmlTagContent;
                break;
            }
            case 6: {
                this.trackComplete = xmlTagContent;
                break;
            }
            case 7: {
                this.trackSkip = xmlTagContent;
                break;
            }
            case 8: {
                this.trackMute = xmlTagContent;
                break;
            }
            case 9: {
                this.trackUnmute = xmlTagContent;
                break;
            }
            // A ninth or later Tracking tag (counter 10 and above) is only logged, and its text is
            // dropped.
            default: {
                Log.i("Error", "sth get wrong in setOriginalTracker");
                break;
            }
        }
    }

    // id
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Holds the id attribute of the last Ad start tag parsed, or null if it had none.
     */
    public String getAdID() {
        return this.adId;
    }

    // title
    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    // description
    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    // trackImpression
    public String getTrackImpression() {
        return trackImpression;
    }

    public void setTrackImpression(String trackImpression) {
        this.trackImpression = trackImpression;
    }

    public String getTrackStart() {
        return trackStart;
    }

    public void setTrackStart(String trackStart) {
        this.trackStart = trackStart;
    }

    public String getTrackFirstQuartile() {
        return trackFirstQuartile;
    }

    public void setTrackFirstQuartile(String trackFirstQuartile) {
        this.trackFirstQuartile = trackFirstQuartile;
    }

    public String getTrackMidpoint() {
        return trackMidpoint;
    }

    public void setTrackMidpoint(String trackMidpoint) {
        this.trackMidpoint = trackMidpoint;
    }

    public String getTrackThirdQuartile() {
        return trackThirdQuartile;
    }

    public void setTrackThirdQuartile(String trackThirdQuartile) {
        this.trackThirdQuartile = trackThirdQuartile;
    }

    public String getTrackMute() {
        return trackMute;
    }

    public void setTrackMute(String trackMute) {
        this.trackMute = trackMute;
    }

    public String getTrackUnmute() {
        return trackUnmute;
    }

    public void setTrackUnmute(String trackUnmute) {
        this.trackUnmute = trackUnmute;
    }

    // adDuration
    public String getAdDuration() {
        return this.adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    // trackSkip
    public String getTrackSkip() {
        return this.trackSkip;
    }

    public void setTrackSkip(String trackSkip) {
        this.trackSkip = trackSkip;
    }

    public String getTrackComplete() {
        return this.trackComplete;
    }

    public void setTrackComplete(String trackComplete) {
        this.trackComplete = trackComplete;
    }

    public String getTrackClick() {
        return trackClick;
    }

    public void setTrackClick(String trackClick) {
        this.trackClick = trackClick;
    }

    // adClicklink
    public String getAdClicklink() {
        return adClicklink;
    }

    public void setAdClicklink(String adClicklink) {
        this.adClicklink = adClicklink;
    }

    // adHref
    public String getAdHref() {
        return adHref;
    }

    public void setAdHref(String adHref) {
        this.adHref = adHref;
    }

    public String getErrorLink() {
        return errorLink;
    }

    public void setErrorLink(String errorLink) {
        this.errorLink = errorLink;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns the raw skipoffset text without parsing it; it is null when the Linear element had
     * no such attribute.
     */
    public String getAdSkipTime() {
        return adSkipTime;
    }

    public void setAdSkipTime(String adSkipTime) {
        this.adSkipTime = adSkipTime;
    }

    public String getAdIcon() {
        return adIcon;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTrackInstall() {
        return trackInstall;
    }

    public void setTrackInstall(String trackInstall) {
        this.trackInstall = trackInstall;
    }

    /**
     * The call-to-action text and package name have no setters and come only from the TargetText
     * and packageName elements.
     */
    public String getAdTxtCallToAction() {
        return adTxtCallToAction;
    }

    public String getAdPackageName() {
        return adPackageName;
    }

    @Override
    public String toString() {
        // Lists most parsed fields for logging but leaves out adUnitId, created_at,
        // adTxtCallToAction and adPackageName; null fields print as the word null.
        return "AdObject{" +
                "errorLink=" + errorLink +
                ", adId=" + adId +
                ", adTitle='" + adTitle + '\'' +
                ", adDescription='" + adDescription + '\'' +
                ", trackImpression='" + trackImpression + '\'' +
                ", adDuration='" + adDuration + '\'' +
                ", adSkipTime='" + adSkipTime + '\'' +
                ", adIcon='" + adIcon + '\'' +
                ", adType='" + adType + '\'' +
                ", adHref='" + adHref + '\'' +
                ", adClicklink='" + adClicklink + '\'' +
                ", trackSkip='" + trackSkip + '\'' +
                ", trackComplete=" + trackComplete +
                ", trackClick='" + trackClick + '\'' +
                ", trackStart=" + trackStart +
                ", trackFirstQuartile=" + trackFirstQuartile +
                ", trackMidpoint=" + trackMidpoint +
                ", trackThirdQuartile='" + trackThirdQuartile + '\'' +
                ", trackMute=" + trackMute +
                ", trackUnmute=" + trackUnmute +
                ", trackInstall=" + trackInstall +
                '}';
    }
}
