/*
 * Holds an alias and a service name, both fixed at construction.
 */
package ventures.aag.metaonesdk.utils

class Credentials {
    val alias: String
    val service: String

    constructor(alias : String, service : String) {
        this.alias = alias
        this.service = service
    }
}
