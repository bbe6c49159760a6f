/*
 * Empty package-private marker interface that declares no methods or constants.
 */
package pelvatia.kdc.sdk;

interface IKDCCommandAndParameter {
}
