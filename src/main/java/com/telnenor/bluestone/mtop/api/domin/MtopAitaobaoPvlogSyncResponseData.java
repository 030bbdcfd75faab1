package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The page-view log sync reply carries nothing the app reads.
 */
public class MtopAitaobaoPvlogSyncResponseData implements IMTOPDataObject {
}
