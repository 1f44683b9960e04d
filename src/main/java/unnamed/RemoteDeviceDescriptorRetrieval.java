/*
 * Retrieves and registers a remote UPnP device. It also keeps per-device extras in the service's
 * deviceExtras map, each a QueryCriteria created on first use. describe binds the descriptor XML,
 * then stores the raw XML as the label and stores the MAC-like properties read from it. Next it
 * announces discovery, describes the services, and adds the resulting device to the registry. The
 * same extras are stored first under the original device and then under the described one. A
 * discovery failure is reported only when discovery start was accepted and the device was bound.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jupnp.binding.xml.DescriptorBindingException;
import org.jupnp.model.ValidationException;
import org.jupnp.model.XMLUtil;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.protocol.RetrieveRemoteDescriptors;
import org.jupnp.registry.RegistrationException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RemoteDeviceDescriptorRetrieval extends RetrieveRemoteDescriptors
{
    /**
     * Holds every tag name as written plus its lower-case form. Lookups use lower-case local
     * names, so "MACAddress" matches through "macaddress".
     */
    public static final Set macAddressTags;
    public final RemoteDevice remoteDevice;

    static
    {
        Iterable tags = ArrayUtils.asList(new String[] {
                "mac", "macAddress", "MACAddress", "lanMac", "wlanMac", "wifiMac", "wiredMac", "dlanMacAddress", "bluetoothMac", "vli:X_MAC_ADDRESS_LIST.vli:X_MAC_ADDRESS", "bose:X_MAC"
        });
        // The list starts as a copy of the names as written, so names already in lower case such
        // as "mac" appear twice before the conversion to a set.
        ArrayList list = new ArrayList(ListCopier.copyOf(tags));
        // Tag names are compared in lower case
        for (String tag : (Iterable<String>) tags)
            list.add(tag.toLowerCase(Locale.ROOT));
        macAddressTags = SetConverter.toSet(list);
    }

    public RemoteDeviceDescriptorRetrieval(AppUpnpService upnpService, RemoteDevice remoteDevice)
    {
        super(upnpService, remoteDevice);
        this.remoteDevice = remoteDevice;
    }

    /**
     * Scans only the direct children of the root element. For each child whose lower-cased local
     * name is "device", it checks that child's direct children against macAddressTags. Example: a
     * device child with a MACAddress element yields DeviceProperty("MACAddress", its text). A null
     * document gives EmptyIterable.INSTANCE.
     */
    public static List extractDeviceProperties(Document document)
    {
        if (document == null)
            return EmptyIterable.INSTANCE;
        else
        {
            final ArrayList list = new ArrayList();
            // A malformed document yields the properties found before the failure
            try
            {
                final NodeList itemElement = document.getDocumentElement().getChildNodes();
                final int length = itemElement.getLength();
                for (int i = 0; i < length; i++)
                {
                    final Node itemNode = itemElement.item(i);
                    String itemName = null;
                    if (itemNode != null)
                    {
                        final String localName = itemNode.getLocalName();
                        if (localName != null)
                            itemName = localName.toLowerCase(Locale.ROOT);
                    }
                    if (Checks.equal(itemName, "device"))
                    {
                        final NodeList deviceDetailNodes = itemElement.item(i).getChildNodes();
                        final int lengthChild = deviceDetailNodes.getLength();
                        for (int j = 0; j < lengthChild; ++j)
                        {
                            final Node detailNode = deviceDetailNodes.item(j);
                            String s = null;
                            if (detailNode != null)
                            {
                                final String localName = detailNode.getLocalName();
                                if (localName != null)
                                    s = localName.toLowerCase(Locale.ROOT);
                            }
                            if (macAddressTags.contains(s))
                            {
                                final Node node = deviceDetailNodes.item(j);
                                // The property keeps the local name in its original case, not the
                                // lower-case form used for matching.
                                list.add(new DeviceProperty(node.getLocalName(), XMLUtil.getTextContent(node)));
                            }
                        }
                    }
                }
            }
            catch (Throwable ignored)
            {
            }
            return (List)list;
        }
    }

    /**
     * updateKeys always runs first. The label is stored only when it is non-empty, and the items
     * only when the list has entries. The device's QueryCriteria is created and put in the map the
     * first time either is written. Passing a null items list throws NullPointerException.
     */
    public void putDeviceExtras(final RemoteDevice remoteDevice, final Set set, final String label, final List items)
    {
        final AppUpnpService upnpService = (AppUpnpService) this.getUpnpService();
        upnpService.updateKeys(remoteDevice, set);
        final Map extras = upnpService.deviceExtras;
        if (label != null) {
            if (label.length() != 0) {
                QueryCriteria queryCriteria;
                if ((queryCriteria = (QueryCriteria) extras.get(remoteDevice)) == null) {
                    queryCriteria = new QueryCriteria();
                    extras.put(remoteDevice, queryCriteria);
                }
                queryCriteria.label = label;
            }
        }
        if (!items.isEmpty()) {
            QueryCriteria queryCriteria2;
            if ((queryCriteria2 = (QueryCriteria) extras.get(remoteDevice)) == null) {
                queryCriteria2 = new QueryCriteria();
                extras.put(remoteDevice, queryCriteria2);
            }
            queryCriteria2.items = items;
        }
    }

    /**
     * Returns the keys of the QueryCriteria for the constructor's device, or null when no extras
     * were stored for it yet.
     */
    public Set getMacAddresses() {
        final QueryCriteria queryCriteria = (QueryCriteria) ((AppUpnpService) this.getUpnpService()).deviceExtras
                .get(this.remoteDevice);
        if (queryCriteria != null) {
            return queryCriteria.keys;
        }
        return null;
    }

    @Override
    public void describe(final String s) {
        RemoteDevice remoteDevice = null;
        RemoteDevice remoteDevice2 = null;
        RemoteDevice remoteDevice3 = null;
        RemoteDevice remoteDevice4 = null;
        boolean b = false;
        try
        {
            // All four locals hold the same bound device for use in the separate catch blocks. If
            // binding itself throws, they stay null, so no failure is reported.
            remoteDevice4 = remoteDevice3 = remoteDevice2 = remoteDevice = this.getUpnpService().getConfiguration().getDeviceDescriptorBinderUDA10().describe(this.remoteDevice, s);
            // The keys are read before the first putDeviceExtras call and then written back
            // through updateKeys.
            final Set macAddresses = this.getMacAddresses();
            final List extractDeviceProperties = extractDeviceProperties(XmlParser.parse(s));
            // Extras are put under the constructor's device before notifyDiscoveryStart runs, and
            // again under the described device at the end.
            this.putDeviceExtras(this.remoteDevice, macAddresses, s, extractDeviceProperties);
            // b records whether the registry accepted the discovery start; every failure report
            // below requires it.
            b = this.getUpnpService().getRegistry().notifyDiscoveryStart(remoteDevice);
            final RemoteDevice describeServices = this.describeServices(remoteDevice);
            if (describeServices == null) {
                // The device's UDN is recorded in errorsAlreadyLogged once; a UDN already there is
                // not added again.
                if (!RemoteDeviceDescriptorRetrieval.errorsAlreadyLogged.contains(this.remoteDevice.getIdentity().getUdn())) {
                    RemoteDeviceDescriptorRetrieval.errorsAlreadyLogged.add(this.remoteDevice.getIdentity().getUdn());
                }
                // When service description fails after an accepted start, failure is reported, yet
                // the device without described services is still added to the registry.
                if (b) {
                    this.getUpnpService().getRegistry().notifyDiscoveryFailure(remoteDevice, new DescriptorBindingException("Device service description failed: " + this.remoteDevice));
                    this.getUpnpService().getRegistry().addDevice(remoteDevice);
                }
                return;
            }
            this.putDeviceExtras(describeServices, macAddresses, s, extractDeviceProperties);
            this.getUpnpService().getRegistry().addDevice(describeServices);
        }
        catch (final ValidationException cause) {
            // A validation failure is reported only the first time its UDN is seen; later failures
            // for the same UDN are silent.
            if (!RemoteDeviceDescriptorRetrieval.errorsAlreadyLogged.contains(this.remoteDevice.getIdentity().getUdn())) {
                RemoteDeviceDescriptorRetrieval.errorsAlreadyLogged.add(this.remoteDevice.getIdentity().getUdn());
                if (remoteDevice != null && b) {
                    this.getUpnpService().getRegistry().notifyDiscoveryFailure(remoteDevice, cause);
                }
            }
        }
        catch (final DescriptorBindingException ex) {
            // Binding, registration and other exceptions are reported each time they occur, as
            // long as the device was bound and the start was accepted.
            if (remoteDevice2 != null && b) {
                this.getUpnpService().getRegistry().notifyDiscoveryFailure(remoteDevice2, ex);
            }
        }
        catch (final RegistrationException ex2) {
            if (remoteDevice3 != null && b) {
                this.getUpnpService().getRegistry().notifyDiscoveryFailure(remoteDevice3, ex2);
            }
        }
        catch (final Exception ex3) {
            if (remoteDevice4 != null && b) {
                this.getUpnpService().getRegistry().notifyDiscoveryFailure(remoteDevice4, ex3);
            }
        }
    }

}
