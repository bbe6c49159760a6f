/*
 * Empty package-private marker interface, implemented by KDCCommand, declaring no methods.
 */
package pelvatia.kdc.sdk;

interface IKDCCommand {
}
