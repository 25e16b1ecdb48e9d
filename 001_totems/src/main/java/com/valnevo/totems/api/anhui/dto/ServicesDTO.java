/*
 * Groups a destination port set and a protocol set into one service entry, with null-safe value
 * equality, a matching hash and a readable toString over both fields.
 */
package com.valnevo.totems.api.anhui.dto;

public class ServicesDTO {
    /**
     * Neither field has an access modifier, so code in the same package can read and write them
     * directly, bypassing the setters.
     */
    DstPortsDTO dstPorts;
    ProtocolsDTO protocols;

    public DstPortsDTO getDstPorts() {
        return dstPorts;
    }

    public ProtocolsDTO getProtocols() {
        return protocols;
    }

    public void setDstPorts(DstPortsDTO dstPorts) {
        this.dstPorts = dstPorts;
    }

    public void setProtocols(ProtocolsDTO protocols) {
        this.protocols = protocols;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ServicesDTO)) return false;
        final ServicesDTO other = (ServicesDTO) o;
        // Lets a subclass that overrides canEqual refuse equality with a plain ServicesDTO.
        if (!other.canEqual(this)) return false;
        final Object this$dstPorts = this.getDstPorts();
        final Object other$dstPorts = other.getDstPorts();
        if (this$dstPorts == null ? other$dstPorts != null : !this$dstPorts.equals(other$dstPorts)) return false;
        final Object this$protocols = this.getProtocols();
        final Object other$protocols = other.getProtocols();
        if (this$protocols == null ? other$protocols != null : !this$protocols.equals(other$protocols)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ServicesDTO;
    }

    @Override
    public int hashCode() {
        // With both fields null, the hash is 1*59+43 = 102 after dstPorts, then 102*59+43 = 6061
        // after protocols.
        final int PRIME = 59;
        int result = 1;
        final Object $dstPorts = this.getDstPorts();
        result = result * PRIME + ($dstPorts == null ? 43 : $dstPorts.hashCode());
        final Object $protocols = this.getProtocols();
        result = result * PRIME + ($protocols == null ? 43 : $protocols.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ServicesDTO(dstPorts=" + this.getDstPorts() + ", protocols=" + this.getProtocols() + ")";
    }
}
