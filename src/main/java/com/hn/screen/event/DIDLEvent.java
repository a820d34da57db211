/*
 * Holds DIDL-Lite content in a public field that starts null.
 */
package com.hn.screen.event;

import org.fourthline.cling.support.model.DIDLContent;

public class DIDLEvent {
    public DIDLContent content;
}
