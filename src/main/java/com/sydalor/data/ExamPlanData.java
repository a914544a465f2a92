/*
 * Holds an exam name and two time strings, bound from JSON by Jackson and passed between Android
 * components as a Parcelable. writeToParcel writes the name, then the exam start time, then the
 * apply start time, which differs from the field declaration order.
 */
package com.sydalor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamPlanData implements Parcelable {
	private String applyStartTime;
	private String examName;
	private String examStartTime;

	public String getApplyStartTime() {
		return applyStartTime;
	}

	public String getExamName() {
		return examName;
	}

	public String getExamStartTime() {
		return examStartTime;
	}

	public void setApplyStartTime(String applyStartTime) {
		this.applyStartTime = applyStartTime;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public void setExamStartTime(String examStartTime) {
		this.examStartTime = examStartTime;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(examName);
		dest.writeString(examStartTime);
		dest.writeString(applyStartTime);
	}

	/**
	 * Rebuilds an instance by reading the strings back in exactly the order writeToParcel wrote
	 * them. A new field must go at the same position on both sides, or values land in the wrong
	 * fields.
	 */
	public static final Creator<ExamPlanData> CREATOR = new Creator<ExamPlanData>() {
		@Override
		public ExamPlanData createFromParcel(Parcel source) {
			ExamPlanData data = new ExamPlanData();
			data.examName = source.readString();
			data.examStartTime = source.readString();
			data.applyStartTime = source.readString();
			return data;
		}

		@Override
		public ExamPlanData[] newArray(int size) {
			return new ExamPlanData[size];
		}
	};
}
