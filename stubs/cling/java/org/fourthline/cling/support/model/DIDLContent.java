// Stand-in for Cling (org.fourthline.cling), written from this app's calls: DIDL-Lite content.
// The app only names the type (com.hn.screen.event.DIDLEvent), so it has no members.
package org.fourthline.cling.support.model;

public class DIDLContent {
}
