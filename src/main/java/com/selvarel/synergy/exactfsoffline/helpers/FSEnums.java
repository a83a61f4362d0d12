/*
 * Nests eight empty static classes, none of them abstract, in one outer class; none declares
 * fields or methods.
 */
package com.selvarel.synergy.exactfsoffline.helpers;

public class FSEnums
{
    public static class FSJobStates
    {
    }

    public static class FSLineStates
    {
    }

    public static class SyncSteps
    {
    }

    public static class SignSteps
    {
    }

    public static class MasterDataTypes
    {
    }

    public static class MasterDataSelectionCellTypes
    {
    }

    public static class ErrorClassificationTypes
    {
    }

    public static class ErrorReasonTypes
    {
    }
}
