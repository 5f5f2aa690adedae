/*
 * Holds one Geowave campaign, passed in through the constructor, for a message-centre row.
 */
package com.calrario.freshstamp.messagecentre;

import com.calrario.geowavesdk.Geowave;

class MessageCentreRowItem {

    Geowave.MessageCentre.Campaign campaign;

    public MessageCentreRowItem(Geowave.MessageCentre.Campaign _campaign) {
        this.campaign = _campaign;
    }
}
