// Stand-in for the strategy SDK's http module (outside code no registry serves): a source of the
// parameters a request carries.
package com.strategy.base.http;

import java.util.Map;

public interface ParamsProvider {
    Map<String, Object> getParams();
}
