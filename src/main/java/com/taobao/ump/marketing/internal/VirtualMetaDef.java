package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;

/**
 * Stands for a definition known only by its id and the type that the JSON declares, until
 * InternalMarketingBuilder swaps in the real definition fetched through the MetaDefProvider.
 */
class VirtualMetaDef extends MetaDef {

    private static final long serialVersionUID = 1L;

    private final MetaDataType type;

    VirtualMetaDef(Long id, MetaDataType type) {
        super(id, null, null);
        this.type = type;
    }

    MetaDataType getType() {
        return type;
    }
}
