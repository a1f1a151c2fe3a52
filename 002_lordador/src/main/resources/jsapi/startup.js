// GPSC script API, read by every gpsc.Host before the user's script.
// Short functions over the globals the gateway binds: gpsc_instance, gpsc_out,
// gpsc_err, session, arguments and (after data integration) warehouse.

function print(text) { gpsc_out.println(String(text)); }
function readLine(message) { return String(gpsc_instance.getLine(message)); }
function choice(message, yes, no) { return gpsc_instance.choice(message, yes, no); }
function source(file) { gpsc_instance.sourceJsFile(file); }
function getValue(resultName, netName) { return gpsc_instance.getValue(resultName, netName); }
function startSimulation(netFile, parameters) { gpsc_instance.startSimulation(netFile, parameters); }
function xpath(expression) { return String(warehouse.evaluateToString(expression)); }
function xpathCount(expression) { return warehouse.count(expression); }
