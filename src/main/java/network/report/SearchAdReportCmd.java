package network.report;

/** Reports the search-ad attribution of the install to the server (command type 1007). */
public class SearchAdReportCmd {
}
