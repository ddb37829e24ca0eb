// Stand-in for the strategy SDK (outside code no registry serves): why a strategy request brought nothing.
package com.strategy.sdk;

public class StrategyError {
    private final String errorDetails;

    public StrategyError(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
