/*
 * Mutable bean holding one job row assembled from the local database: account, address,
 * configuration, contact, problem, request, resource, service activity and scheduling values.
 * Every field is read and written through its own accessor with no validation, so nulls are stored
 * as given. Reference fields start null, int fields start at 0 and boolean flags start false until
 * a setter runs, which means an unset number reads as 0.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import org.joda.time.DateTime;

/**
 * Our representation of a job from the local database.
 * Each job is a combination of a jobDetail (activity), request, next action, jobHeader, serviceActivity (for its remarks), signId, number of related jobs
 * and job details remarks.
 */
public class DBJob {

	private String accountName;

	/**
	 * Stored as accountId but reached through getAccountID and setAccountID.
	 */
	private String accountId;

	private String activityTypeDescription;

	private String addressLine1;

	private String city;

	private String configurationAddressId;

	private String configurationDescription;

	private String configurationHeaderDescription;

	private String configurationHeaderId;

	/**
	 * configurationId, configurationHeaderId and configurationAddressId are separate strings, and
	 * no link between them is enforced.
	 */
	private String configurationId;

	private String configurationLocation;

	/**
	 * Follows the same pattern as accountId: reached through getContactID and setContactID.
	 */
	private String contactId;

	private String contactPersonName;

	private String contactPersonTelephone;

	private String division;

	/**
	 * Joda DateTime values are immutable, so handing out the stored reference does not let callers
	 * change this job's times. Both dates are null until set.
	 */
	private DateTime endDate;

	private String jobDetailId;

	/**
	 * jobDetailRemarks, requestRemarks and serviceActivityRemarks are three separate remark texts;
	 * setting one leaves the others unchanged.
	 */
	private String jobDetailRemarks;

	private String jobHeaderId;

	/**
	 * This flag, the one below and realized all start false, and only their setters change them.
	 */
	private boolean offLineConfigurationChanged;

	private boolean offLineProblemSolutionChanged;

	/**
	 * A plain int with no range check; it reads as 0 if never set.
	 */
	private int offlineNextAction;

	private String problemCode;

	private String problemDescription;

	/**
	 * problemId, problemCode and problemDescription are independent fields, and nothing keeps them
	 * consistent with each other.
	 */
	private String problemId;

	/**
	 * Kept by value; this bean never computes it from other jobs.
	 */
	private int relatedJobsCount;

	/**
	 * Kept as text exactly as supplied; no parsing or colour conversion happens here.
	 */
	private String requestColor;

	private String requestDescription;

	/**
	 * ID used by request structure
	 */
	private String requestId;

	/**
	 * A numeric request number, held separately from the string requestId.
	 */
	private int requestNumber;

	private String requestRemarks;

	/**
	 * An int, unlike string IDs such as requestId.
	 */
	private int resourceId;

	private String resourceName;

	private String serviceActivityId;

	private String serviceActivityRemarks;

	/**
	 * Zero when never set; setSignId accepts any int.
	 */
	private int signId;

	private String solutionId;

	private DateTime startDate;

	private String warehouseCode;

	private String zipCode;

	/**
	 * Read through isRealized but written through setIsRealized.
	 */
	private boolean realized;

	public String getAccountID() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getActivityTypeDescription() {
		return activityTypeDescription;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getCity() {
		return city;
	}

	public String getConfigurationAddressId() {
		return configurationAddressId;
	}

	public String getConfigurationDescription() {
		return configurationDescription;
	}

	public String getConfigurationHeaderDescription() {
		return configurationHeaderDescription;
	}

	public String getConfigurationHeaderId() {
		return configurationHeaderId;
	}

	public String getConfigurationId() {
		return configurationId;
	}

	public String getConfigurationLocation() {
		return configurationLocation;
	}

	public String getContactID() {
		return contactId;
	}

	public String getContactPersonName() {
		return contactPersonName;
	}

	public String getContactPersonTelephone() {
		return contactPersonTelephone;
	}

	public String getDivision() {
		return division;
	}

	public DateTime getEndDate() {
		return endDate;
	}

	public String getJobDetailId() {
		return jobDetailId;
	}

	public String getJobDetailRemarks() {
		return jobDetailRemarks;
	}

	public String getJobHeaderId() {
		return jobHeaderId;
	}

	public int getOfflineNextAction() {
		return offlineNextAction;
	}

	public String getProblemCode() {
		return problemCode;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public String getProblemId() {
		return problemId;
	}

	public int getRelatedJobsCount() {
		return relatedJobsCount;
	}

	public String getRequestColor() {
		return requestColor;
	}

	public String getRequestDescription() {
		return requestDescription;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getRequestNumber() {
		return requestNumber;
	}

	public String getRequestRemarks() {
		return requestRemarks;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getServiceActivityId() {
		return serviceActivityId;
	}

	public String getServiceActivityRemarks() {
		return serviceActivityRemarks;
	}

	public int getSignId() {
		return signId;
	}

	public String getSolutionId() {
		return solutionId;
	}

	public DateTime getStartDate() {
		return startDate;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isOffLineConfigurationChanged() {
		return offLineConfigurationChanged;
	}

	public boolean isOffLineProblemSolutionChanged() {
		return offLineProblemSolutionChanged;
	}

	public boolean isRealized() {
		return realized;
	}

	public void setAccountID(String accountID) {
		this.accountId = accountID;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setActivityTypeDescription(String activityTypeDescription) {
		this.activityTypeDescription = activityTypeDescription;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setConfigurationAddressId(String configurationAddressId) {
		this.configurationAddressId = configurationAddressId;
	}

	public void setConfigurationDescription(String configurationDescription) {
		this.configurationDescription = configurationDescription;
	}

	public void setConfigurationHeaderDescription(String configurationHeaderDescription) {
		this.configurationHeaderDescription = configurationHeaderDescription;
	}

	public void setConfigurationHeaderId(String configurationHeaderId) {
		this.configurationHeaderId = configurationHeaderId;
	}

	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}

	public void setConfigurationLocation(String configurationLocation) {
		this.configurationLocation = configurationLocation;
	}

	public void setContactID(String contactID) {
		this.contactId = contactID;
	}

	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}

	public void setContactPersonTelephone(String contactPersonTelephone) {
		this.contactPersonTelephone = contactPersonTelephone;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	/**
	 * Stores the reference as given, with no check that it falls after startDate.
	 */
	public void setEndDate(DateTime endDate) {
		this.endDate = endDate;
	}

	public void setIsRealized(boolean realized) {
		this.realized = realized;
	}

	public void setJobDetailId(String jobDetailId) {
		this.jobDetailId = jobDetailId;
	}

	public void setJobDetailRemarks(String jobDetailRemarks) {
		this.jobDetailRemarks = jobDetailRemarks;
	}

	public void setJobHeaderId(String jobHeaderId) {
		this.jobHeaderId = jobHeaderId;
	}

	public void setOffLineConfigurationChanged(boolean offlineConfigurationChanged) {
		this.offLineConfigurationChanged = offlineConfigurationChanged;
	}

	public void setOffLineProblemSolutionChanged(boolean offLineProblemSolutionChanged) {
		this.offLineProblemSolutionChanged = offLineProblemSolutionChanged;
	}

	public void setOfflineNextAction(int offlineNextAction) {
		this.offlineNextAction = offlineNextAction;
	}

	public void setProblemCode(String problemCode) {
		this.problemCode = problemCode;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}

	/**
	 * Accepts any int, including negative ones.
	 */
	public void setRelatedJobsCount(int relatedJobsCount) {
		this.relatedJobsCount = relatedJobsCount;
	}

	public void setRequestColor(String requestColor) {
		this.requestColor = requestColor;
	}

	public void setRequestDescription(String requestDescription) {
		this.requestDescription = requestDescription;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestNumber(int requestNumber) {
		this.requestNumber = requestNumber;
	}

	public void setRequestRemarks(String requestRemarks) {
		this.requestRemarks = requestRemarks;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public void setServiceActivityId(String serviceActivityId) {
		this.serviceActivityId = serviceActivityId;
	}

	public void setServiceActivityRemarks(String serviceActivityRemarks) {
		this.serviceActivityRemarks = serviceActivityRemarks;
	}

	public void setSignId(int signId) {
		this.signId = signId;
	}

	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	public void setStartDate(DateTime startDate) {
		this.startDate = startDate;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
