/*
 * Holds one dispatch configuration: its version, target domain, domain type, environment mode,
 * whether it is degraded, and its fail-over rules. It defaults to the WJAS type, the ONLINE
 * environment and the degraded state. isValid accepts it only when version and domain are
 * non-blank and envMode is set. Both classes are Serializable and print their fields through
 * toString for logging.
 */
package mtopsdk.mtop.dispatch;

import java.io.Serializable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.EnvModeEnum;

public class DispatchConfig implements Serializable {
    private static final long serialVersionUID = -6455831092302149596L;
    public String version;
    public String domain;
    public DomainTypeEnum domainType = DomainTypeEnum.WJAS;
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /**
     * Starts true, so a new config counts as degraded until something clears the flag.
     */
    public boolean degraded = true;
    public FailOverStrategy failOverStrategy;
    
   @Override
    public String toString() {
       StringBuilder sb = new StringBuilder("DispatchConfig [");
       sb.append(" version=").append(version)
         .append(", domain=").append(domain)
         .append(", domainType=").append(domainType)
         .append(", envMode=").append(envMode)
         .append(", degraded=").append(degraded)
         .append(", failOverStrategy=").append(failOverStrategy);
       sb.append("]");
       
       return sb.toString();
    }


    public boolean isValid() {
       return (!StringUtils.isBlank(version) && !StringUtils.isBlank(domain) && envMode != null);
    }


    /**
     * Each constant carries the lower-case text that a configuration string uses to name it.
     */
    public enum DomainTypeEnum {
        ASERVER("aserver"),
        WJAS("wjas"),
        DEFAULT("default");

        private String domainType = null;

        public String getDomainType() {
            return domainType;
        }

        DomainTypeEnum(String type) {
            this.domainType = type;
        }
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing DispatchConfig
     * and has to be created as config.new FailOverStrategy().
     */
    public class FailOverStrategy implements Serializable {
        private static final long serialVersionUID = 6196244944613294204L;
        public boolean isEnableFailOver = false;
        /**
         * failed_times and failed_period stay 0 when they are never assigned.
         */
        public long failed_times;
        public long failed_period;

        @Override
         public String toString() {
            StringBuilder sb = new StringBuilder("FailOverStrategy [");
            sb.append(" isEnableFailOver=").append(isEnableFailOver)
             .append(", failed_times=").append(failed_times)
             .append(", failed_period=").append(failed_period);
            sb.append("]");

            return sb.toString();
        }
    }
}
